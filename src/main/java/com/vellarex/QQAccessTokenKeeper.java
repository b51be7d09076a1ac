package com.vellarex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 此类为  保存读取 QQ登录的 OpenID
 */
public class QQAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_nankang_ddzhuan_qq";

    private static final String KEY_OPENID = "qq_openid";

    /**
     * 保存 OpenID
     *
     * @param context 应用程序上下文环境
     * @param openid  QQ登录返回的 openid
     */
    public static void writeOpenID(Context context, String openid) {
        // A null context or null openid writes nothing.
        if (null == context || null == openid) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPENID, openid);
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取  openid
     *
     * @param context 应用程序上下文环境
     * @return 返回  openid 如果SharedPreferences为空返回""
     */
    public static String readOpenID(Context context) {
        if (null == context) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_OPENID, "");
    }
}
