/*
 * Sends POST requests with caller-supplied form parameters and headers through a Volley queue
 * owned by one instance. Results go to an optional Handler in the same SUCCESS/EXCEPTION message
 * form that SendData uses. The constructor builds the queue, so it must get a non-null context
 * before any send. Successful responses are also logged at debug level in 2000-character pieces.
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

/**
 * Keeps one Volley queue for the life of the instance, where SendData keeps one for all its calls.
 * The Handler protocol is the same.
 */
public class SendData2 
{
	private RequestQueue mQueue;
	public static final String RESULT="result";
	public static final int SUCCESS=0;
	public static final int EXCEPTION=1;
	
	public SendData2(Context context)
	{
		// The application context lets the queue outlive the Activity that created this instance.
		mQueue = Volley.newRequestQueue(context.getApplicationContext());
	}
	
	/**
	 * synchronized covers only building and enqueuing the request; responses arrive later through
	 * the listeners, outside this lock.
	 */
	public synchronized void VolleySendPostAddHeader(final String url,final Map mapParams,final Map mapHeaders,final Handler handler)
	{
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
						// Logs the last path segment of the url, so "a/b/login" logs "response ->
						// login".
						Log.d("result==","response -> "+url.substring(url.lastIndexOf("/")+1, url.length()));
		                // 分段打印出result内容
		                int max_length = 2000;
		                int response_length = response.length();
		                if(response_length<=max_length){
		                    Log.d("result==",response);
		                }else{
		                    // A 2500-character response logs [0,2000) and then [2000,2500), with
		                    // the last end clamped to the length.
		                    for(int i = 0;i<response_length;i+=max_length){
		                        int rest_length = response_length -i;
		                        int end = i + max_length;
		                        if(end>response_length){
		                            end = i+rest_length;
		                        }
		                        String subString = response.substring(i, end);
		                        Log.d("result==", subString);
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
							// The message carries no data, so the VolleyError is not passed on to
							// the handler.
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
				return mapHeaders;
			}
		};
		mQueue.add(stringRequest);
	}
}
