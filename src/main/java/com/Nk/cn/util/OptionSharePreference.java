/*
 * Reads and writes int values in a private SharedPreferences file chosen by name.
 */
package com.Nk.cn.util;

import android.content.Context;

/**
 * SharedPreferences中的整数配置
 */
public class OptionSharePreference {

	public static int getInt(Context context, String name, String key) {
		// An absent key reads as 0.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveInt(Context context, int value, String name, String key) {
		// commit writes synchronously on the calling thread.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
