/*
 * Caches a user's profile fields in the private SharedPreferences file userdetail.pref and
 * rebuilds them into a UserDetailResultInfo on demand. writeUserDetail copies every field into its
 * own key in one commit, readUserDetail creates a new object and fills each field from its key
 * with a default, and clear empties the file. Each method resolves a null Context through
 * GlobalVarManager.getApplicationContext() before opening the file.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserDetailResultInfo;

public class UserDetail {
	private static final String PREFERENCES_NAME = "userdetail.pref";
	private static final String PORTRAIT_PHOTO = "portraitPhoto"; // 头像
	private static final String SEX = "sex"; // 性别
	private static final String DISPLAY_NAME = "displayName";
	private static final String REAL_NAME = "realName";
	private static final String BIRTHDAY = "birthday"; // 出生日期
	private static final String MOBIL = "mobile";
	private static final String PAY_ACCOUNT = "payAccount"; // 支付账户
	private static final String EMAIL = "email"; // 电子邮箱
	private static final String MODIFIEDTIME = "modiFiedTime";
	private static final String PAY_ACCOUNT_UPDATETIME = "payAccountUpdateTime"; // 支付账户修改时间
	private static final String ISLEADER = "isLeader";
	private static final String MANAGER = "manager";
	private static final String LEADERRANK = "leaderRank";
	private static final String INVITER = "inviter";
	private static final String TEAMJOINTIME = "teamJoinTime";

	/**
	 * A null profile returns without touching the file, so the previously cached profile remains
	 * readable.
	 */
	public static void writeUserDetail(Context ctx,
			UserDetailResultInfo userDetailResultInfo) {
		if (userDetailResultInfo == null)
			return;
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Profile strings go through putString; on Android a null value removes that key, so it
		// reads back later as an empty string rather than null.
		editor.putString(PORTRAIT_PHOTO,
				userDetailResultInfo.getPortraitPhoto());
		editor.putString(SEX, userDetailResultInfo.getSex());
		editor.putString(DISPLAY_NAME, userDetailResultInfo.getDisplayName());
		editor.putString(REAL_NAME, userDetailResultInfo.getRealName());
		editor.putString(BIRTHDAY, userDetailResultInfo.getBirthday());
		editor.putString(MOBIL, userDetailResultInfo.getMobile());
		editor.putString(PAY_ACCOUNT, userDetailResultInfo.getPayAccount());
		editor.putString(EMAIL, userDetailResultInfo.getEmail());
		editor.putString(MODIFIEDTIME, userDetailResultInfo.getModiFiedTime());
		editor.putString(PAY_ACCOUNT_UPDATETIME,
				userDetailResultInfo.getPayAccountUpdateTime());
		// The stored type of each key must match the getter in readUserDetail: isLeader is an int
		// and manager, leaderRank and inviter are longs, and reading a key with the wrong getter
		// throws ClassCastException.
		editor.putInt(ISLEADER, userDetailResultInfo.getIsLeader());
		editor.putLong(MANAGER, userDetailResultInfo.getManager());
		editor.putLong(LEADERRANK, userDetailResultInfo.getLeaderRank());
		editor.putLong(INVITER, userDetailResultInfo.getInviter());
		editor.putString(TEAMJOINTIME, userDetailResultInfo.getTeamJoinTime());

		// One synchronous commit applies all fifteen keys together.
		editor.commit();
	}

	public static UserDetailResultInfo readUserDetail(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		// Always returns a new, non-null object; with an empty file every string is "" and every
		// number 0.
		UserDetailResultInfo info = new UserDetailResultInfo();
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		info.setBirthday(prefs.getString(BIRTHDAY, ""));
		info.setDisplayName(prefs.getString(DISPLAY_NAME, ""));
		info.setMobile(prefs.getString(MOBIL, ""));
		info.setPayAccount(prefs.getString(PAY_ACCOUNT, ""));
		info.setPortraitPhoto(prefs.getString(PORTRAIT_PHOTO, ""));
		info.setRealName(prefs.getString(REAL_NAME, ""));
		info.setSex(prefs.getString(SEX, ""));
		info.setEmail(prefs.getString(EMAIL, ""));
		info.setModiFiedTime(prefs.getString(MODIFIEDTIME, ""));
		info.setPayAccountUpdateTime(prefs.getString(PAY_ACCOUNT_UPDATETIME,
				""));
		// Uses getInt to match the putInt above; the numeric fields default to 0 when absent.
		info.setIsLeader(prefs.getInt(ISLEADER, 0));
		info.setManager(prefs.getLong(MANAGER, 0));
		info.setLeaderRank(prefs.getLong(LEADERRANK, 0));		
		info.setInviter(prefs.getLong(INVITER, 0));
		info.setTeamJoinTime(prefs.getString(TEAMJOINTIME, ""));
		return info;

	}

	/**
	 * 清除数据
	 * 
	 * @param ctx
	 */
	public static void clear(Context ctx) {
		if (ctx == null) {
			ctx = GlobalVarManager.getApplicationContext();
		}
		SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Removes every cached profile key, so the next readUserDetail returns an object of all
		// defaults.
		editor.clear();
		editor.commit();
	}
}
