/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): single sign-on through the Weibo app. It
 * answers as on a phone without the Weibo app: authorize reports a WeiboException to its listener
 * and authorizeCallBack has no result to deliver. Written from the app's call sites; not the real
 * SDK. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo app is not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
