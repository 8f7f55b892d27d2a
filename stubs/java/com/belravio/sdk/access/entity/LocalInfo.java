// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/** The device and game facts sent with every request: what Android gives, plain values for the rest. */
public class LocalInfo {

	private String osversion;
	private int width;
	private int height;
	private float density;
	private String phonemodel;
	private String packageName;
	private String versionCode;

	public void fill(Activity context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		osversion = Build.VERSION.RELEASE;
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		phonemodel = Build.MODEL;
		packageName = context.getPackageName();
		try {
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = "0";
		}
	}

	public String getAppid() { return "1"; }
	public String getCpid() { return "1"; }
	public String getPub() { return "1"; }
	public String getOs() { return "android"; }
	public String getOsversion() { return osversion; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public float getDensity() { return density; }
	public String getPhonemodel() { return phonemodel; }
	public String getPackageName() { return packageName; }
	public String getImsi() { return ""; }
	public String getImei() { return ""; }
	public String getMac() { return ""; }
	public String getSdkVersion() { return "1.0"; }
	public String getVersionCode() { return versionCode; }
	public String getDebug() { return "0"; }
}
