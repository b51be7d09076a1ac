/*
 * Sends HTTP requests through a shared Volley queue and reports each outcome to an optional
 * Android Handler as a Message. Each public entry point builds a StringRequest. The GET helper
 * folds its map into the URL, while the POST helpers hand their map to Volley through getParams,
 * and one of them also sets headers and logs the response. On success the handler gets
 * what=SUCCESS with the response text under RESULT, and on a Volley error it gets what=EXCEPTION
 * with no data. The queue is created by whichever call runs first and reused after that.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class SendData
{
	/**
	 * Bundle key under which a successful response body is stored.
	 */
	public static final String RESULT="result";
	/**
	 * SUCCESS and EXCEPTION are the Message.what codes sent to the handler, and VolleySend also
	 * reads them as method selectors.
	 */
	public static final int SUCCESS=0;
	public static final int EXCEPTION=1;
	public static final int CUSTOM=2;
	// One queue, built on the first call, serves every request.
	private static RequestQueue mQueue;
	
	public static void VolleySendPost(Context context,String url,Map<String, String> map,final Handler handler)
	{
		VolleySend(context,url,map,handler,EXCEPTION);
	}
	
	public static void VolleySendGet(Context context,String url,Map<String, String> map,final Handler handler)
	{
		// Each entry becomes key=value& appended to url exactly as given, so url "list?" with map
		// {page=1} requests "list?page=1&"; an empty map leaves url unchanged.
		String s="";
		for(Map.Entry<String, String> en : map.entrySet())
		{
			s+=en.getKey()+"="+en.getValue()+"&";
		}
		// Null params mean getParams supplies nothing, so the GET carries only what is in the URL.
		VolleySend(context,url+s,null,handler,SUCCESS);
	}
	
	/**
	 * method reuses the result codes as a method selector: EXCEPTION becomes POST, SUCCESS becomes
	 * GET, and any other value goes to Volley unchanged.
	 */
	private static void VolleySend(Context context,String url,final Map<String, String> mapParams,final Handler handler,int method) 
	{
		// The application context keeps the queue from holding an Activity.
		if(mQueue==null)
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		if(method==EXCEPTION)
			method=Request.Method.POST;
		else if(method==SUCCESS)
			method=Request.Method.GET;
		StringRequest stringRequest = new StringRequest(method, url, 
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String response) {
						if(handler!=null)
						{
							Bundle bundle=new Bundle();
							bundle.putString(RESULT, response);
							// obtainMessage sets this handler as the target, so the message is
							// handled on the handler's own thread.
							Message message=handler.obtainMessage();
							message.what=SUCCESS;
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) 
					{
						if(handler!=null)
						{
							// The VolleyError is dropped, so callers can tell failure from success
							// only by what.
							Message message=handler.obtainMessage();
							message.what=EXCEPTION;
							handler.sendMessage(message);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley reads this map to build a form-encoded POST body, and for GET it is null.
				return mapParams;
			}
		};
		mQueue.add(stringRequest);
	}
	
	public static void VolleySendPostAddHeader(Context context,final String url,final Map mapParams,final Map mapHeaders,final Handler handler)
	{
		// With a null context nothing is sent and the handler never receives a message.
		if(context!=null)
		{
			if(mQueue==null)
				mQueue = Volley.newRequestQueue(context.getApplicationContext());
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, 
					new Response.Listener<String>() 
					{
						@Override
						public void onResponse(String response) 
						{ 
							if(handler!=null)
							{
								Bundle bundle=new Bundle();
								bundle.putString(RESULT, response);
								Message message=handler.obtainMessage();
								message.what=SUCCESS;
								message.setData(bundle);
								handler.sendMessage(message);
							}
							// Logs the last path segment of the url, so "a/b/login" logs "response
							// -> login".
							Log.d("result==","response -> "+url.substring(url.lastIndexOf("/")+1, url.length()));
			                // 分段打印出result内容
			                int max_length = 2000;
			                // Long responses are logged in 2000-character pieces, so a
			                // 4500-character response logs [0,2000), [2000,4000) and [4000,4500).
			                int response_length = response.length();
			                if(response_length<=max_length){
			                    Log.v("result==",response);
			                }else{
			                    for(int i = 0;i<response_length;i+=max_length){
			                        int rest_length = response_length -i;
			                        int end = i + max_length;
			                        // Clamps the final piece to the end of the string, since
			                        // i+rest_length equals response_length.
			                        if(end>response_length){
			                            end = i+rest_length;
			                        }
			                        String subString = response.substring(i, end);
			                        Log.v("result==", subString);
			                    }
			                }
						}
						
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) 
						{
							if(handler!=null)
							{
								Message message=handler.obtainMessage();
								message.what=EXCEPTION;
								handler.sendMessage(message);
							}
						}
					}) {
				@Override
				protected Map<String, String> getParams() 
				{
					return mapParams;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError 
				{
					// The caller's map is returned as the whole header set for this request.
					return mapHeaders;
				}
			};
			mQueue.add(stringRequest);
		}
	}
	
}
