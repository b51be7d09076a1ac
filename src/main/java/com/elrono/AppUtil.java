/*
 * Static helpers that read app version data from the PackageManager, device, SIM and line-number
 * values from TelephonyManager, Wi-Fi state, model text, and active network availability. Each
 * call queries the system afresh. Only getAppuuid also stores its result, in the static appuuid
 * field. The version and Wi-Fi helpers swallow exceptions and return a default, while the
 * telephony helpers let exceptions propagate.
 */
package com.elrono;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AppUtil {

	/** 移动设备唯一ID */
	private static String appuuid = null;

	public AppUtil() {

	}

	/**
	 * 获取版本代代码
	 * @param ctx
	 * @return int
	 */
	public static int getVersionCode(Context ctx) {
		// Stays 0 if the package lookup throws, since the empty catch leaves it unchanged.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}

		return versionCode;
	}

	/**
	 * 获取版本名称
	 * @param ctx
	 * @return String
	 */
	public static String getVersionName(Context ctx) {
		// Falls back to "100" when the package lookup throws.
		String versionName = "100";
		try {
			// 获取软件版本名称，对应AndroidManifest.xml下android:versionName
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	/**
	 * 获取唯一ID
	 * @param ctx
	 * @return String
	 */
	public static String getAppuuid(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null; unlike getIMEI, this result is not replaced by an empty string.
		appuuid = tm.getDeviceId();
		return appuuid;
	}

	/**
	 * 获取操作系统版本
	 * @return String
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取IMSI号--SIM卡ID
	 * @param context
	 * @return String
	 */
	public static String getIMSI(Context context) {
		TelephonyManager telephonyManager;
		String imsi = "";
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		imsi = telephonyManager.getSubscriberId(); // 取出IMSI
		// A null from getSubscriberId becomes an empty string, so this method does not return
		// null.
		if (imsi == null) {
			imsi = "";
		}

		return imsi;
	}

	/**
	 * 获取IMEI号--移动终端ID
	 * @param context
	 * @return String
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager;
		String imei = "";
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		imei = telephonyManager.getDeviceId();// 取出IMEI
		if (imei == null) {
			imei = "";
		}

		return imei;
	}

	/**
	 * 判断Wifi是否打开
	 * @param ctx
	 * @return boolean
	 */
	public static boolean isWifiEnabled(Context ctx) {
		// Reports true when getting the WifiManager or its state throws, since the catch keeps
		// this initial value.
		boolean res = true;
		try {
			WifiManager wifiManager = (WifiManager) ctx
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			res = wifiManager.isWifiEnabled();
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * 获取手机号码
	 * 
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Returned unchanged, so a null from getLine1Number reaches the caller.
		return telephonyManager.getLine1Number();
	}

	/**
	 * 获取手机型号，型号不以制造商开头时在前面加上制造商
	 * 
	 */
	public static String getPhoneType() {
		String pm = Build.MANUFACTURER; // 手机制造商
		String pmodel = Build.MODEL; // 手机型号
		// Example: manufacturer "Maker" with model "X1" gives "Maker X1", while model "Maker X1"
		// stays as is; the check is case-sensitive.
		if (!pmodel.startsWith(pm)) {
			pmodel = pm + " " + pmodel;
		}

		return pmodel;
	}

	/** 判断网络是否可用 */
	public static boolean isConnectInternet(Context ctx) {

		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the result follows NetworkInfo.isAvailable.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

}
