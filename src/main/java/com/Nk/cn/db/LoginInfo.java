/*
 * Keeps the saved login record and four last-send timestamps in one private SharedPreferences
 * file, logininfo.pref. Every method first resolves a Context, using
 * GlobalVarManager.getApplicationContext() when the argument is null, then opens that same file by
 * name. Writers stage their keys in an Editor and call commit(), which writes synchronously on the
 * calling thread before returning. Readers fill in a default for any missing key, so a read before
 * any write, or after clear, still returns usable values. Because the record and the timestamps
 * share one file, clear removes both.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;

/**
 * 登录信息
 */
public class LoginInfo {
	/**
	 * Every method in this class opens the file by this name, so changing it leaves previously
	 * saved data unreachable.
	 */
	private static final String PREFERENCES_NAME = "logininfo.pref";

	private static final String USER_ID = "userId";
	private static final String TICK = "tick";
	private static final String USER_NAME = "userName";
	private static final String USER_PWD = "userPwd";
	private static final String LOGIN_TYPE = "loginType";
	private static final String PREF_KEY_OCODE = "ocode";
	private static final String LAST_SEND_MSG = "last_send_msg";
	private static final String LAST_SEND_PWD = "last_send_pwd";
	private static final String LAST_SEND_CHARGE = "last_send_charge";
	private static final String LAST_SEND_INFO = "last_send_info";


	/**
	 * 保存用户信息
	 * 
	 * @param ctx
	 * @param info
	 */
	public static void writeUserInfo(Context ctx, UserLoginResultInfo info) {
		// A null record is ignored rather than erasing anything, so the previous login stays
		// stored and readUserInfo keeps returning it.
		if (info == null)
			return;

		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Each key is overwritten independently; on Android, putString with a null value removes
		// that key, so a null name, password or ocode reads back as the default on the next
		// readUserInfo.
		editor.putLong(USER_ID, info.getUserId());
		editor.putLong(TICK, info.getTick());
		editor.putString(USER_NAME, info.getUserName());
		editor.putString(USER_PWD, info.getUserPwd());
		editor.putInt(LOGIN_TYPE, info.getLoginType());
		editor.putString(PREF_KEY_OCODE, info.getOcode());

		// All six keys are applied together in this one commit, so a reader never sees a mix of
		// old and new login fields from this write.
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param ctx
	 * @return
	 */
	public static UserLoginResultInfo readUserInfo(Context ctx) {

		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		// A new object is built on every call and never null; with an empty file it holds userId
		// 0, tick 0, empty name and password, loginType 5 and ocode "HYZX".
		UserLoginResultInfo info = new UserLoginResultInfo();

		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		info.setUserId(prefs.getLong(USER_ID, 0));
		info.setTick(prefs.getLong(TICK, 0));
		info.setUserName(prefs.getString(USER_NAME, ""));
		info.setUserPwd(prefs.getString(USER_PWD, ""));
		info.setLoginType(prefs.getInt(LOGIN_TYPE, 5));
		info.setOcode(prefs.getString(PREF_KEY_OCODE, "HYZX"));
		return info;
	}

	/**
	 * 保存上次短信发送时间
	 *
	 * @param ctx
	 *            上下文
	 * @param v
	 *            时间值
	 */
	public static void writeLastSendMsg(Context ctx, long v) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The value is stored as given with no range check; readLastSendMsg returns 0 until this
		// has been called, or after clear.
		editor.putLong(LAST_SEND_MSG, v);
		editor.commit();
	}

	/**
	 * 提取上次发送短信的时间
	 *
	 * @param ctx
	 * @return
	 */
	public static long readLastSendMsg(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// 0 stands for "never recorded", so any elapsed-time comparison against it sees the full
		// current timestamp value.
		return prefs.getLong(LAST_SEND_MSG, 0);
	}

	/**
	 * 保存上次密码相关短信发送时间
	 * 
	 * @param ctx
	 *            上下文
	 * @param v
	 *            时间值
	 */
	public static void writeLastSendPwd(Context ctx, long v) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Uses its own key, so this timestamp is tracked separately from the plain message
		// timestamp above.
		editor.putLong(LAST_SEND_PWD, v);
		editor.commit();
	}

	/**
	 * 提取上次密码相关短信的发送时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long readLastSendPwd(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_SEND_PWD, 0);
	}

	/**
	 * 保存上次充值发送时间
	 * 
	 * @param ctx
	 * @param v
	 */
	public static void writeLastSendCharge(Context ctx, long v) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Same pattern as the other timestamps, under its own key; 0 is read back when unset.
		editor.putLong(LAST_SEND_CHARGE, v);
		editor.commit();
	}

	/**
	 * 提取上次充值发送时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long readLastSendCharge(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_SEND_CHARGE, 0);
	}

	/**
	 * 保存上次信息发送时间
	 * 
	 * @param ctx
	 * @param v
	 */
	public static void writeLastSendInfo(Context ctx, long v) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Written independently of the other three timestamps; a clear resets all four to 0
		// together.
		editor.putLong(LAST_SEND_INFO, v);
		editor.commit();
	}

	/**
	 * 提取上次信息发送时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long readLastSendInfo(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(LAST_SEND_INFO, 0);
	}

	/**
	 * 清除本地保存的登录信息
	 * 
	 * @param ctx
	 */

	public static void clear(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Removes every key in logininfo.pref, the login record and all four send timestamps, then
		// commits synchronously.
		editor.clear();
		editor.commit();
	}
}
