/*
 * Stores a handful of on/off usage flags in the private SharedPreferences file useinfo.pref. All
 * reads and writes of individual flags go through two synchronized static helpers, which lock on
 * the class, so flag access from different threads is serialized. Each public accessor supplies
 * only its key and default.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nk.cn.util.GlobalVarManager;

/**
 * 使用状态信息
 */
public class UseInfo {
	private static final String PREFERENCES_NAME = "useinfo.pref";
	private static final String FIRST_USE = "firstUse";
	private static final String FIRST_TUTORIAL = "firstTutorial";
	private static final String FIRST_CQMI = "firstCqmi";
	
	private static final String IS_ONLINE = "isOnline";
	
	private static final String HAS_LOGIN = "hasLogin";


	

	
	/**
	 * Locks on UseInfo.class and commits synchronously, so the write is on disk before another
	 * flag call can proceed.
	 */
	private synchronized static void writeBooleanValue(Context ctx, String key, boolean value) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * The caller's defValue is returned whenever the key has never been written or was cleared.
	 */
	private synchronized static boolean readBooleanValue(Context ctx, String key, boolean defValue) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}

	
	public static void writeFirstTutorial(Context ctx, boolean v) {		
		writeBooleanValue(ctx,FIRST_TUTORIAL,v);
	}
	
	public static void writeFirstCqmi(Context ctx, boolean v) {		
		writeBooleanValue(ctx,FIRST_CQMI,v);
	}

	public static void writeFirstUse(Context ctx, boolean v) {		
		writeBooleanValue(ctx,FIRST_USE,v);
	}
	
	public static void writeHasLogin(Context ctx, boolean v) {		
		writeBooleanValue(ctx,HAS_LOGIN,v);
	}
	
	public static void writeIsOnline(Context ctx, boolean v) {		
		writeBooleanValue(ctx,IS_ONLINE,v);
	}
	
	
	public static boolean readFirstTutorial(Context ctx) {
		// Defaults to true, so a fresh install or a cleared file reads as first time.
		return readBooleanValue(ctx,FIRST_TUTORIAL,true);
	}
	
	public static boolean readFirstCqmi(Context ctx) {
		return readBooleanValue(ctx,FIRST_CQMI,true);
	}

	public static boolean readFirstUse(Context ctx) {
		return readBooleanValue(ctx,FIRST_USE,true);
	}
	
	public static boolean readHasLogin(Context ctx) {
		// Defaults to false, so a missing flag reads as not logged in.
		return readBooleanValue(ctx,HAS_LOGIN,false);
	}
	
	public static boolean readIsOnline(Context ctx) {
		return readBooleanValue(ctx,IS_ONLINE,false);
	}

	/**
	 * Not synchronized, so it does not take the lock the helpers use; afterwards the first-time
	 * flags read true and the login and online flags read false.
	 */
	public static void clear(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
}
