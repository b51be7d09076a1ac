/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the app key, redirect URL and scope used to
 * authorize. Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
