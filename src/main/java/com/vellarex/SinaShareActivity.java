/*
 * Shares text and a webpage card to Weibo from a short-lived activity, then rewards the user when
 * Weibo reports success. onCreate reads the share fields from the start intent and, on a first
 * launch with non-null text, calls share, which builds a text object plus a webpage object and
 * sends them with the stored Weibo token. Weibo's reply comes back through onNewIntent, or through
 * the start intent after recreation, into handleWeiboResponse, which calls onResponse. onResponse
 * awards points only for error code 0 and finishes in every case, while a token returned by the
 * send's auth flow is saved through SinaAccessTokenKeeper for the next share.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.Nk.cn.activity.BaseActivity;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博分享界面
 */
@SuppressLint("HandlerLeak")
public class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response
{
	// IWeiboAPI 实现请求与SdK 之间的通信
	public IWeiboShareAPI mWeiboShareAPI = null;
	public static final String ERR_CODE = "errCode";
	
	/**
	 * These intent values are kept in fields so onResponse can still pass them to ShareAward when
	 * the reply arrives later, after the round trip through Weibo.
	 */
	private int scoreTypeNo;
	private int shareDestination;
	private String content;
	private String title;
	private String reportId = null;
	private String className;

	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The API is created and registered first because both the recreation branch and share use
		// it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		
		intent = getIntent();
		// Missing int extras default to 0, and missing string extras stay null.
		scoreTypeNo = intent.getIntExtra("scoreTypeNo", 0);
		shareDestination = intent.getIntExtra("shareDestination", 0);
		content = intent.getStringExtra("text");
		reportId = intent.getStringExtra("reportId");
		className = intent.getStringExtra("className");
		title = intent.getStringExtra("title");

		// A recreated activity gets the Weibo reply from its start intent and sends no second share.
		// Otherwise the reply arrives through onNewIntent.
		if (savedInstanceState != null)
		{
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		//如果传递过来的分享内容为空，该Activity就直接结束
		if (content == null)
		{
			finish();
		}
		else if (savedInstanceState == null)
		{
			// The url extra may be null; it is passed unchanged as the webpage action URL.
			share(intent.getStringExtra("url"), content);
		}
	}

	/**
	 * 微博分享
	 * @param url - 点击网页之后要跳转的url地址
	 * @param text - 分享的具体内容
	 */
	public void share(String url, String text)
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(text);
		weiboMessage.mediaObject = getWebpageObj(this, url);

		// 初始化微博分享消息
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id, so two requests built in
		// the same millisecond would share one.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = SinaAccessTokenKeeper.readAccessToken(getApplicationContext());
			// When no token is stored, an empty string is sent instead, and any token the auth
			// flow then produces arrives in onComplete below.
			String token = "";
	
			if (accessToken != null)
			{
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(SinaShareActivity.this, request, authInfo, token, new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException arg0)
					{
					}

					@Override
					public void onComplete(Bundle bundle)
					{
						// The authorization bundle is parsed into a token and stored, so the next
						// call to share reads it as accessToken.
						Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
						SinaAccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
					}
					
					@Override
					public void onCancel()
					{
						
					}
			});
	}

	//获取微博分享的文本消息
	private TextObject getTextObj(String text)
	{
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	private WebpageObject getWebpageObj(Context context, String url)
	{
		// The logged-in user info picks the default title, thumbnail and default text; null info
		// takes the same branch as any ocode other than "PTZX".
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		
		WebpageObject mediaObject = new WebpageObject();
		// Each call gets a fresh GUID as the object identifier.
		mediaObject.identify = Utility.generateGUID();
		
		// A title extra wins over the ocode default; with title null, ocode "PTZX" gives the first
		// default and any other ocode or no login gives the second.
		if (title != null)
		{
			mediaObject.title = title;
		}
		else
		{
			if (userLoginResultInfo!=null&&userLoginResultInfo.getOcode().equals("PTZX"))
			{
				mediaObject.title = "点点赚";
			} 
			else
			{
				mediaObject.title = "优点赚";
			}
		}

		// The description is one fixed string for every user, unlike the title and default text.
		mediaObject.description = "点点赚";
		
		if (userLoginResultInfo!=null&&userLoginResultInfo.getOcode().equals("PTZX"))
		{
			Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ddz);
			// Only the 80 by 80 scaled copy is kept, so the full-size decoded bitmap is recycled
			// right after scaling.
			Bitmap thumb = Bitmap.createScaledBitmap(bitMap, 80, 80, true);
			bitMap.recycle();
			mediaObject.setThumbImage(thumb);//设置网页的缩略图
			
			mediaObject.actionUrl = url;//设置点击网页之后要跳转的url地址
			mediaObject.defaultText = "点点赚";
		} 
		else
		{
			Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ydz);
			Bitmap thumb = Bitmap.createScaledBitmap(bitMap, 80, 80, true);
			bitMap.recycle();
			mediaObject.setThumbImage(thumb);//设置网页的缩略图
			
			mediaObject.actionUrl = url;//设置点击网页之后要跳转的url地址
			mediaObject.defaultText = "优点赚";
		}
		
		return mediaObject;
	}

	/**
	 * 点击分享返回结果
	 */
	@Override
	public void onResponse(BaseResponse baseResponse)
	{
		// Only code 0 leads to an award; every other code skips straight to finish.
		switch (baseResponse.errCode)
		{
		//返回成功消息
		case 0:

			//分享成功之后，领取积分并发送分享记录
			ShareAward.award(this, scoreTypeNo, className, 3, shareDestination, content, reportId);
		}
		
		// The activity closes after any single reply, whether or not the share succeeded.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent carries the reply; getIntent() still holds the original share extras,
		// since it is not replaced here.
		mWeiboShareAPI.handleWeiboResponse(intent, this); 
	}
}
