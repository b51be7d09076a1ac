/*
 * Reads a string meta-data value from the application entry of this app's own manifest.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 文件与清单配置
 */
public class FileUtil {

	/**
	 * 读取AndroidManifest.xml里application的meta-data，没有时返回null
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when there is no meta-data, the key is absent, or the package lookup
			// fails.
			if (ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
