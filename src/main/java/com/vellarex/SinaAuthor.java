/*
 * Starts Sina Weibo single sign-on and keeps the token it yields. The constructor builds an
 * SsoHandler from fixed app key, redirect URL and scope, and auth() starts authorization with the
 * shared listener. When authorization completes with a non-empty token, the listener saves it
 * through SinaAccessTokenKeeper and then sends message 1 to the caller's handler. An empty token
 * or an exception shows the same failure toast, and a cancel does nothing.
 */
package com.vellarex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.Nk.cn.widget.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博登录授权：授权成功后保存Token，并通知调用者的handler(what=1)。
 * 授权结果由调用者在onActivityResult中交给mSsoHandler.authorizeCallBack
 */
public class SinaAuthor {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * The permissions are passed to AuthInfo as one comma-separated string.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	/**
	 * Built once per SinaAuthor in the constructor, and every auth() call reuses it.
	 */
	public SsoHandler mSsoHandler;

	private Activity activity;
	private Handler handler;

	public SinaAuthor(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		AuthInfo authInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(activity, authInfo);
	}

	// 拉起微博客户端授权
	public void auth() {
		mSsoHandler.authorize(authListener);
	}

	/**
	 * The listener reads activity and handler only when a callback fires, and by then the
	 * constructor has set both.
	 */
	private WeiboAuthListener authListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A reply without a token (e.g. a rejected app signature) is not stored.
			if (accessToken.getToken().equals("")) {
				ToastUtil.showToast(activity, "微博授权失败");
				return;
			}
			// The token is written before the message goes out, so a handler that reacts to what=1
			// can read it back with readAccessToken.
			SinaAccessTokenKeeper.writeAccessToken(activity, accessToken);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Failures and empty tokens give the user the same toast, while a cancel, below, shows
			// nothing.
			ToastUtil.showToast(activity, "微博授权失败");
		}

		@Override
		public void onCancel() {
		}
	};
}
