/*
 * Receives the results WeChat sends back for login and share requests, then closes without showing
 * a screen. onCreate and onNewIntent pass each incoming intent to the WeChat API, which calls
 * onReq or onResp. A successful login response trades its code for a token through WeChat's OAuth
 * endpoint, stores it and sets the static WX_CALL_BACK. A successful share calls ShareAward.award
 * with the description a sharing screen stored earlier through setShareDescription. Both the flag
 * and the description are static, so they outlive this activity and are shared with the screens
 * that start login or sharing.
 */
package com.nankang.surveyapp.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.WxShareDescription;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellarex.ShareAward;
import com.vellarex.WXAccessTokenKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调界面：微信登录(SendAuth)和微信分享(SendMessageToWX)的结果都回到这里，没有界面
 */
@SuppressLint("HandlerLeak")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 微信开放平台的AppID，登录(LoginActivity)和分享(WxShare)共用 */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Sent with the code as the secret parameter of the token request.
	 */
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	/** 微信登录成功回调后置为true，LoginActivity.onResume据此用微信openid登录 */
	public static boolean WX_CALL_BACK = false;

	// 发起分享(或登录)的界面在调用微信之前设置，分享成功后据此领取积分
	private static WxShareDescription shareDescription;

	private IWXAPI api;

	public static void setShareDescription(WxShareDescription description) {
		shareDescription = description;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so a later getIntent returns this one, not the one that first
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// 微信登录：用户同意授权后，用code换取access_token和openid
			if (resp.errCode == 0) {
				getAccessToken(((SendAuth.Resp) resp).code);
				// Returning here skips the finish below, so the activity stays open until the
				// token reply arrives and the handler finishes it.
				return;
			}
		} else if (resp instanceof SendMessageToWX.Resp && resp.errCode == 0) {
			// 分享成功之后，领取积分并发送分享记录
			ShareAward.award(this, shareDescription.getScoreTypeNo(), shareDescription.getClassName(),
					shareDescription.getShareType(), shareDescription.getShareDestination(),
					shareDescription.getContent(), shareDescription.getReportId());
		}
		// 取消、拒绝或失败时直接返回
		finish();
	}

	// 通过code获取access_token，保存openid、access_token、expires_in、unionid后返回登录界面
	private void getAccessToken(String code) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("appid", APP_ID);
		mapParams.put("secret", APP_SECRET);
		mapParams.put("code", code);
		mapParams.put("grant_type", "authorization_code");
		SendData.get("https://api.weixin.qq.com/sns/oauth2/access_token", mapParams, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// A WeChat error reply has no openid: then nothing is saved and LoginActivity is
					// not told to log in.
					try {
						JSONObject reply = new JSONObject(msg.getData().getString("result"));
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("openid", reply.getString("openid"));
						jsonObject.put("access_token", reply.getString("access_token"));
						jsonObject.put("expires_in", reply.getString("expires_in"));
						jsonObject.put("unionid", reply.getString("unionid"));
						WXAccessTokenKeeper.writeAccessToken(WXEntryActivity.this, jsonObject);
						WX_CALL_BACK = true;
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(WXEntryActivity.this, "微信登录失败");
					}
					break;
				case 1:
					ToastUtil.showToast(WXEntryActivity.this, "请检查网络");
					break;
				}
				// Runs for every message the handler gets, including a what other than 0 or 1, so
				// the activity closes once the request answers.
				finish();
			}
		});
	}
}
