package com.vellarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.activity.ChargeActivity;
import com.Nk.cn.activity.MyShareCodeActivity;
import com.Nk.cn.activity.QuestionsActivity;
import com.Nk.cn.activity.ResearchReportDetailActivity;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.ShareUtil;
import com.nankang.surveyapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享成功之后：领取分享积分，把结果交给发起分享的界面，并把分享记录发送到服务器。
 * 微博(SinaShareActivity)、微信(WXEntryActivity)和QQ(QzShare)分享共用。
 */
@SuppressLint("HandlerLeak")
public class ShareAward
{
	/**
	 * @param className - 发起分享的界面的类名(getClass().getSimpleName())，积分结果交给它的静态handler
	 * @param shareType - 分享方式：1 QQ，2 微信好友，3 新浪微博，4 微信朋友圈
	 * @param reportId - 分享调研报告时的报告id，没有时为null
	 */
	public static void award(final Context context, int scoreTypeNo, final String className,
			int shareType, int shareDestination, String content, String reportId)
	{
		//分享成功之后，调用接口
		new GetScore(context, new Handler(){
			 public void handleMessage(android.os.Message msg) 
			 {
				 super.handleMessage(msg);
				 
				 // Result 2 forwards nothing. Result 0 forwards what=0, with score text only
				 // when earned. Result 1 forwards what=1 with an empty bundle.
				 boolean isShow = true;
				 
				 Message message = new Message();
				 Bundle bundle = new Bundle();
				 
				 switch(msg.what)
				 {
				      case 0:
				      {
					      String result = msg.getData().getString("result");

					      //所获积分不为0时，带上积分提示
					      message.what = 0;

					      try 
					      {
						      JSONObject jsonObject = new JSONObject(result);

						      String score = jsonObject.getString("score");
						      
						      // Score text is added only when success is "true" and score is
						      // not "0". Otherwise, or on a JSON error, the bundle stays empty
						      // but the message is still forwarded.
						      if (jsonObject.getString("success").equals("true") && !score.equals("0"))
						      {
							      bundle.putString("result", context.getString(R.string.score) + jsonObject.getString("score"));
						      }
					      }
					      
					      catch (JSONException e) 
					      {
						      e.printStackTrace();
					      }
					      break;
				      }
				      case 1:
				      {	
				    	  message.what = 1;
				    	  break;
				      }
				      case 2:
				      {
				    	  isShow = false;
				    	  break;
				      }
				 }
				 
				 if(isShow)
				 {
					//将返回结果发送到不同的类里面进行处理
					message.setData(bundle);
					// className must be set when a share succeeds, because equals is called on
					// it. Names are matched exactly, as the sharing screens send their own simple
					// names, and an unmatched name forwards nothing.
					if(className.equals("MyShareCodeActivity"))
					{
						MyShareCodeActivity.handler.handleMessage(message);
					}
					else if(className.equals("QuestionsActivity"))
					{
						QuestionsActivity.handler.handleMessage(message);
					}
					else if(className.equals("ChargeActivity"))
					{
						ChargeActivity.handler.handleMessage(message);
					}
					else if(className.equals("ResearchReportDetailActivity"))
					{
						ResearchReportDetailActivity.handler.handleMessage(message);
					}
				 }
			 }
		}).getScore(scoreTypeNo);

		// The overload is chosen by whether a reportId came with the share.
		if(reportId == null)
		{
			ShareUtil.shareUrl(context, shareType, shareDestination, content);
		}
		else
		{
			ShareUtil.shareUrl(context, shareType, shareDestination, content, reportId);
		}
	}
}
