/*
 * Tells whether the secure-payment service is installed by asking the PackageManager for its
 * package. The lookup throws NameNotFoundException when the package is absent.
 */
package com.belravio.sdk.plugin.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 支付宝安全支付服务检测
 */
public class MobileSecurePayHelper {

	/** 支付宝安全支付服务的包名 */
	public static final String PACKAGE_NAME = "com.alipay.android.app";

	private Activity context = null;

	public MobileSecurePayHelper(Activity context) {
		this.context = context;
	}

	/**
	 * @return true-已安装安全支付服务，false-未安装
	 */
	public boolean detectMobile_sp() {
		try {
			// Flags 0: only the package's presence matters here.
			context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
