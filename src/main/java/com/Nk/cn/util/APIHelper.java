/*
 * Lists the dangerous permissions the app requests, expands one permission into the group
 * requested with it, maps it to a numeric ID and a rationale text, and wraps a few
 * version-dependent platform calls.
 */
package com.Nk.cn.util;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

/**
 * 运行时权限与不同API版本的适配
 */
public class APIHelper {

	/** 每组危险权限中的一个 */
	public static String[] permissions() {
		// On Android 13 and later POST_NOTIFICATIONS is added, giving four entries instead of
		// three.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13起，通知须经用户允许
			return new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS };
		}
		return new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION };
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			// Returns false at the first permission that is not granted; an empty array returns
			// true.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** 与permission同组、需要一起申请的权限 */
	public static String[] getPermissions(String permission) {
		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE };
		}
		if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
			return new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION };
		}
		// Any other permission, including READ_PHONE_STATE and POST_NOTIFICATIONS, is requested on
		// its own.
		return new String[] { permission };
	}

	/** 1 读取手机状态，2 读写外部存储，3 定位，4 通知 */
	public static int getPermissionID(String permission) {
		if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
			return 4;
		}
		if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return 1;
		}
		if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return 2;
		}
		// Anything not matched above maps to 3, not only the location permissions.
		return 3;
	}

	/** 向用户说明申请权限的原因 */
	public static String getPermissionRationale(String permission) {
		// The rationale follows the ID, so an unrecognised permission also gets the location text.
		switch (getPermissionID(permission)) {
		case 1:
			return "需要读取手机状态，用于识别您的设备";
		case 2:
			return "需要读写存储，用于下载问卷和保存图片";
		case 4:
			return "需要通知权限，用于提醒您有新问卷";
		default:
			return "需要定位，用于匹配您所在地区的问卷";
		}
	}

	public static int GravitySTART() {
		return Gravity.START;
	}

	public static Notification getNotification(Notification.Builder builder) {
		return builder.build();
	}

	public static Drawable getDrawable(Resources res, int id) {
		// Passes a null theme, so theme attributes in the drawable are not resolved.
		return res.getDrawable(id, null);
	}
}
