/*
 * Keeps one long value under a single key in a private SharedPreferences file, with static methods
 * to write it, read it and clear it. When any of these methods is passed a null context, it falls
 * back to GlobalVarManager's application context.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nk.cn.util.GlobalVarManager;

public class LastRefreshTime {
	/**
	 * Each method opens this file by name, so all three methods work on the same stored value.
	 */
	private final static String PREFERENCES_NAME = "lastrefresh.pref";
	private final static String LAST_REFRESH = "lastrefresh";
	
	// 保存信息
	public static void writeLastRefresh(Context context, long lastRefresh) {
		Context theContext = null;
		
		if (context == null) {
			theContext = GlobalVarManager.getApplicationContext();
		}
		else {
			theContext = context;
		}
		
		SharedPreferences sharedPreferences = theContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_REFRESH, lastRefresh);
		
		// commit writes to storage before returning, and its success flag is ignored.
		editor.commit();
	}
	
	public static long readLastRefresh(Context context) {
		Context theContext = null;
		
		if (context == null) {
			theContext = GlobalVarManager.getApplicationContext();
		}
		else {
			theContext = context;
		}
		
		SharedPreferences sharedPreferences = theContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		// Returns 0 when nothing has been written yet or after clear has run.
		return sharedPreferences.getLong(LAST_REFRESH, 0);
	}
	
	// 清空保存的信息
	public static void clear(Context context) {
		Context theContext = null;
		
		if (context == null) {
			theContext = GlobalVarManager.getApplicationContext();
		}
		else {
			theContext = context;
		}
		
		SharedPreferences sharedPreferences = theContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removes every key in this file, and the only key written here is LAST_REFRESH.
		editor.clear();
		
		editor.commit();
	}
}
