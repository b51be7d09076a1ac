/*
 * Stores and reads a token record in one SharedPreferences file under four keys. writeAccessToken
 * copies the openid, access_token, expires_in and unionid fields from a JSON object as strings.
 * Each of the four readers returns one value, giving "" when the key was never written and null
 * when the context is null. clear removes every key in the file.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 此类为  保存读取 Token/Expire Time
 */
public class WXAccessTokenKeeper {
    /**
     * Every method opens this same preferences file, so the writer, the readers and clear share
     * their state only through it.
     */
    private static final String PREFERENCES_NAME = "com_nankang_ddzhuan_wx";

    private static final String KEY_ACCESS_TOKEN = "wx_access_token";
    private static final String KEY_EXPIRES_IN = "wx_expires_in";
    private static final String KEY_UNIONID = "wx_unionid";
    private static final String KEY_OPENID = "wx_openid";

    /**
     * 保存 Token/OpenID/UnionID/Expire Time
     *
     * @param context  应用程序上下文环境
     * @param jsonData Token记录
     */
    public static void writeAccessToken(Context context, JSONObject jsonData) {
        // A null context or null data makes the write a silent no-op that leaves earlier values in
        // place.
        if (null == context || null == jsonData) {
            return;
        }

        try {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);

            SharedPreferences.Editor editor = pref.edit();
            // getString throws when a field is missing, so a JSON object without unionid, for
            // example, fails the whole write: the puts already made are never committed and the
            // catch only prints the trace.
            editor.putString(KEY_OPENID, jsonData.getString("openid"));
            editor.putString(KEY_ACCESS_TOKEN, jsonData.getString("access_token"));
            // A numeric expires_in is coerced to its string form by getString.
            editor.putString(KEY_EXPIRES_IN, jsonData.getString("expires_in"));
            editor.putString(KEY_UNIONID, jsonData.getString("unionid"));
            // commit writes synchronously before returning, so a read right after sees the new
            // values.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从 SharedPreferences 读取  openid
     *
     * @param context 应用程序上下文环境
     * @return 返回  openid 如果SharedPreferences为空返回""
     */
    public static String readOpenID(Context context) {
        if (null == context) {
            // Callers must handle both null, meaning no context, and "", meaning nothing stored.
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_OPENID, "");
    }
    
    /**
     * 从 SharedPreferences 读取 accessToken
     *
     * @param context 应用程序上下文环境
     * @return 返回 accessToken 如果SharedPreferences为空返回""
     */
    public static String readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_ACCESS_TOKEN, "");
    }
    
    /**
     * 从 SharedPreferences 读取 expireTime
     *
     * @param context 应用程序上下文环境
     * @return 返回 expireTime 如果SharedPreferences为空返回""
     */
    public static String readExpiresIn(Context context) {
        if (null == context) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // The value comes back as the string that was written; any parsing into a number is left
        // to the caller.
        return pref.getString(KEY_EXPIRES_IN, "");
    }
    
    /**
     * 从 SharedPreferences 读取 unionid
     *
     * @param context 应用程序上下文环境
     * @return 返回 unionid 如果SharedPreferences为空返回""
     */
    public static String readUnionId(Context context) {
        if (null == context) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_UNIONID, "");
    }

    /**
     * 清空 SharedPreferences 中  Token信息。
     *
     * @param context 应用程序上下文环境
     */
    @SuppressLint("NewApi")
	public static void clear(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // All four keys are dropped, and apply writes asynchronously, unlike the commit in
        // writeAccessToken.
        editor.clear();
        editor.apply();
    }
}
