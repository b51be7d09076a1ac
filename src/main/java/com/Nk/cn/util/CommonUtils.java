/*
 * Returns the app's version name by delegating to AppUtil.getVersionName.
 */
package com.Nk.cn.util;

import android.content.Context;

import com.elrono.AppUtil;

/**
 * 通用工具
 */
public class CommonUtils {

	public static String getAppVersionName(Context context) {
		return AppUtil.getVersionName(context);
	}
}
