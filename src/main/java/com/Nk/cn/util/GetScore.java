/*
 * Claims a score award once per score type and user. A local score record decides whether the
 * claim is skipped. Otherwise a POST goes to the charge endpoint, and the record is set only when
 * the reply reports success. Results reach the caller's Handler, if one was given, either as what
 * = 2 for an already-claimed type or as a copy of the network reply's what and data.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.db.DatabaseManagerScoreRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.network.SendData;
import com.bririnix.common.Param.UserLoginResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GetScore
{
	private Message message;
	private Map<String, String> mapParams, mapHeaders;
	private Context context;
	private Handler handler;
	
	public GetScore(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Call this on a thread with a Looper, because the no-argument Handler created below binds to
	 * the calling thread's Looper.
	 */
	public void getScore(final int scoreTypeNo)
	{
		final long uid = LoginInfo.readUserInfo(context).getUserId();
		final DatabaseManagerScoreRecord dbManager = new DatabaseManagerScoreRecord(context);
		boolean didGetScore = dbManager.didGetScore(scoreTypeNo, uid);
		if (didGetScore)
		{
			if (handler != null)
			{
				message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
		else
		{
			final GlobalVarManager gvm = GlobalVarManager.getInstance(context);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			if (userLoginResultInfo == null)
			{
				userLoginResultInfo = LoginInfo.readUserInfo(context);
				gvm.setUserLoginResultInfo(userLoginResultInfo);
			}
			
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", String.valueOf(uid));
			mapParams.put("scoreTypeNo", String.valueOf(scoreTypeNo));
			mapParams.put("awardType", "2");
			mapHeaders = new HashMap<String, String>();
			mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
			String url = "http://api.survey.example:8080/PTSERVICEV2/charge";
			// This local Handler shadows the field. Replies are relayed to the caller only through
			// GetScore.this.handler.
			Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// The record changes only when the request succeeded and the JSON reports
					// success, so a rejected claim is not marked and can be tried again.
					if (msg != null && msg.what == SendData.SUCCESS && succeeded(msg))
					{
						dbManager.updateScoreRecord(scoreTypeNo, uid, true);
					}
					if (GetScore.this.handler != null)
					{
						message = new Message();
						message.what = msg.what;
						message.setData(msg.getData());
						GetScore.this.handler.sendMessage(message);
					}
					else
					{
						super.handleMessage(msg);
					}
				}
			};
			SendData.post(url, mapParams, mapHeaders, handler);
		}
	}

	/** 服务器确认领取成功时才记为已领取 */
	private static boolean succeeded(Message msg)
	{
		try
		{
			// A missing or malformed "result" string throws, and any exception here counts as not
			// succeeded.
			return new JSONObject(msg.getData().getString("result")).optBoolean("success");
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
