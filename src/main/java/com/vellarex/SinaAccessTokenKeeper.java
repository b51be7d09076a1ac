package com.vellarex;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 此类为  保存读取 新浪微博的 Token/Uid/Expire Time
 */
public class SinaAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_nankang_ddzhuan_sina";

    private static final String KEY_UID = "sina_uid";
    private static final String KEY_ACCESS_TOKEN = "sina_access_token";
    private static final String KEY_EXPIRES_IN = "sina_expires_in";

    /**
     * 保存 Token/Uid/Expire Time
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or null token writes nothing.
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // The absolute expiry time in milliseconds is stored.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息
     *
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象，如果SharedPreferences中没有Token返回null
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        String accessToken = pref.getString(KEY_ACCESS_TOKEN, "");
        if (accessToken.equals("")) {
            return null;
        }

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(accessToken);
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
}
