/*
 * Deletes this app's SharedPreferences files and all of its databases.
 */
package com.Nk.cn.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的SharedPreferences和数据库
 */
public class DataCleanManager {

	public static void cleanSharedPreference(Context context) {
		// Deletes only the files directly inside shared_prefs and ignores each delete's result; a
		// missing folder does nothing.
		deleteFilesIn(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
