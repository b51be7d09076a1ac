/*
 * Runs QQ login through the Tencent SDK for a calling activity. auth() opens the QQ authorization,
 * and the caller must forward its onActivityResult here so the result reaches loginListener. On
 * completion the openid is saved through QQAccessTokenKeeper and what=1 goes to the caller's
 * handler. An error only shows a toast and a cancel does nothing, so in both cases the handler
 * gets no message.
 */
package com.vellarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.Nk.cn.widget.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录授权：授权成功后保存openid，并通知调用者的handler(what=1)
 */
public class QqAuthor {

	/** QQ互联的AppID，QQ登录和QQ空间分享(QzShare)共用 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	private Activity activity;
	private Handler handler;
	private Tencent mTencent;

	public QqAuthor(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
	}

	// 拉起QQ授权
	public void auth() {
		mTencent.login(activity, "all", loginListener);
	}

	// QQ授权结果经调用者的onActivityResult回到这里
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	private IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// A reply without openid stores "", and the caller then asks the user to check QQ.
			String openid = "";
			try {
				openid = ((JSONObject) response).getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			QQAccessTokenKeeper.writeOpenID(activity, openid);
			// Sent after the openid is written, so the handler can read it back at once.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(activity, "QQ授权失败");
		}

		@Override
		public void onCancel() {
		}
	};
}
