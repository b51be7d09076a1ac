/*
 * Sends a webpage message with a title, a description and an 80 by 80 PNG thumbnail to the WeChat
 * client. Both share overloads call toShare, which registers the app and checks that the client is
 * installed. It then builds the message from the logged-in user's ocode and the type given at
 * construction, and sends it. Type 0 targets a chat session and any other value targets the
 * timeline; without an installed client, only a toast is shown.
 */
package com.vellarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShare {

	private IWXAPI weixinAPI;
	private Context context;
	/**
	 * The type is fixed per instance and chooses both the title rule and the scene in toShare.
	 */
	private int type;

	public WxShare(Context context,int type) {
		this.context = context;
		this.type = type;
	}

	// 分享内容
		public void share(String description,String webpageUrl)
		{
			// A null title lets toShare pick the ocode-based default when type is 0.
			toShare(description, webpageUrl, null);
		}

		// 带标题分享
		public void share(String description,String webpageUrl,String title)
		{
			toShare(description, webpageUrl, title);
		}
	//分享内容，webpageUrl,description描述
	public void toShare(String description,String webpageUrl,String share_title){
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		//注册第三方到微信到客户端
		weixinAPI = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID,true);
		weixinAPI.registerApp(WXEntryActivity.APP_ID);
		if (weixinAPI.isWXAppInstalled()) {
			WXWebpageObject webPageObject = new WXWebpageObject();
			webPageObject.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webPageObject);
			msg.description = description;
			// For type 0 the title is the given one or an ocode default; for any other type the
			// description doubles as the title, so share_title is ignored, e.g. type 1 with
			// description "x" gives the title "x".
			if (type==0) {
				//标题如无传入，则按机构使用默认标题，传入则用传入的
				if (share_title == null) {
					if (userLoginResultInfo.getOcode().equals("PTZX")) {
						//点点赚
						msg.title = "点点赚";
					}else {
						//优点赚
						msg.title = "优点赚";
					}
				}else{
					msg.title = share_title;
				}
			}else {
				msg.title = description;
			}
				
			if (userLoginResultInfo.getOcode().equals("PTZX")) {
				//点点赚
				Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ddz);
				// 资源文件压缩     宽80  高80
				Bitmap thumb = Bitmap.createScaledBitmap(bitMap, 80, 80, true);
				ByteArrayOutputStream baos = new  ByteArrayOutputStream();
				// PNG is lossless, so the quality of 100 has no effect; the encoded bytes become
				// thumbData.
				thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bitMap.recycle();
				
				msg.thumbData = baos.toByteArray();
			}else {
				Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ydz);
				// 资源文件压缩     宽80  高80
				Bitmap thumb = Bitmap.createScaledBitmap(bitMap, 80, 80, true);
				ByteArrayOutputStream baos = new  ByteArrayOutputStream();
				thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bitMap.recycle();
				
				msg.thumbData = baos.toByteArray();
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// With a null prefix the transaction id is the bare current time in milliseconds.
			req.transaction = buildTransaction(null);
			req.message = msg;
			if (type==0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			weixinAPI.sendReq(req);
		}else {
			ToastUtil.showToast(context, "未安装微信客户端");
		}
	}
	
    private String buildTransaction(final String type) {
        // With a non-null prefix the id is the prefix followed by the time, e.g. "img" and 123
        // give "img123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
}
