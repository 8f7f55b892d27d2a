// Stand-in for the UnionPay client's assist library (outside code); not part of the plug-in.
// It starts the UnionPay client app when the device has it; paying happens in that app.
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UPPayAssistEx {

	/** The UnionPay client app's package. */
	public static final String PACKAGE_NAME = "com.unionpay.uppay";

	/** @return -1 when the UnionPay client is not installed, else 0 once it is started with the serial */
	public static int startPay(Context context, String spId, String sysProvider, String serial, String mode) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		Intent intent = new Intent().setPackage(PACKAGE_NAME);
		intent.putExtra("paydata", serial).putExtra("mode", mode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return 0;
	}

	/** Asks the device to install the UnionPay client. */
	public static void installUPPayPlugin(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
