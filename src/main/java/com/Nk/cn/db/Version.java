/*
 * Saves and reads a single version string in the private SharedPreferences file version.pref,
 * resolving a null Context to the application context, and can wipe it with clear.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nk.cn.util.GlobalVarManager;

public class Version {
	

	private static final String PREFERENCES_NAME = "version.pref";
	private static final String VERSION = "version";
	

	public static void writeVersion(Context ctx, String v) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored as a string with no format check; a null value removes the key.
		editor.putString(VERSION, v);

		editor.commit();
	}

	public static String readVersion(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns "0" when no version has been written or after clear.
		return prefs.getString(VERSION,"0");
	}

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
