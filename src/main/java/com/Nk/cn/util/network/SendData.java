/*
 * Runs a Network GET or POST on a new background thread and delivers the result to an Android
 * Handler as a Message. The callback decodes the body as UTF-8 and turns the transport code and
 * HTTP status into a SendDataCode. Both values are stored in the message's Bundle, and
 * message.what carries a coarse success or failure flag. Each call builds its own Network,
 * callback and thread, so requests share no state.
 */
package com.Nk.cn.util.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class SendData {

	/**
	 * Values placed in message.what: SUCCESS only when the outcome is SendDataCode.SUCCESS, and
	 * EXCEPTION for every other outcome.
	 */
	public static final int EXCEPTION = 1;
	public static final int CUSTOM = 2;
    public static final int SUCCESS = 0;
    /**
     * Bundle keys: RESULT holds the decoded body or null, and CODE holds the SendDataCode as a
     * Serializable.
     */
    public static final String RESULT = "result";
    public static final String CODE = "code";

	public SendData() {
		super();
	}

	public static void get(String urlString, Map<String, String> params, Handler handler) {
		SendData.get(urlString, params, null, handler);
	}

	public static void post(String urlString, Map<String, String> params, Handler handler) {
		SendData.post(urlString, params, null, handler);
	}

	public static void get(String urlString, Map<String, String> params, Map<String, String> headers, Handler handler) {
		SendData sd = new SendData();
		sd.request(urlString, params, headers, Network.HTTP_METHOD_GET, handler);
	}

	public static void post(String urlString, Map<String, String> params, Map<String, String> headers, Handler handler) {
		SendData sd = new SendData();
		sd.request(urlString, params, headers, Network.HTTP_METHOD_POST, handler);
	}

	/**
	 * Returns at once; the Message reaches whichever thread the handler's looper runs on.
	 */
	private void request(final String urlString, final Map<String, String> params, final Map<String, String> headers,
	        final int method, final Handler handler) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				INetwork callback = new INetwork() {					
					@Override
					public void onNetworkComplete(byte[] data, int httpResponseCode, NetworkCode code) {

						// With a null handler the request still runs, but its result is discarded.
						if (handler != null) {
							
							String resp = null;
							if (data != null) {
								resp = new String(data, Network.CHARSET_UTF_8);
							}

							// Stays UNKNOWN for the transport UNKNOWN code and for statuses
							// outside 2xx, 4xx and 5xx, such as 302.
							SendDataCode sdcode = SendDataCode.UNKNOWN;
							

							if (code == NetworkCode.SUCCESS) {

								// For example, 200 with body "ok" gives SUCCESS, 404 gives
								// CLIENT_ERROR and 503 gives SERVER_ERROR. Because Network reads
								// bodies only for 200, 4xx and 5xx results always carry a null
								// RESULT.
								if (200 <= httpResponseCode && httpResponseCode < 300) {
									if (data == null || data.length == 0) {
										sdcode = SendDataCode.SUCCESS;
									} else if (resp.length() == 0) {
										sdcode = SendDataCode.UNEXPECTED_DATA;
									} else {
										sdcode = SendDataCode.SUCCESS;
									}
								} else if (400 <= httpResponseCode && httpResponseCode < 500) {
									sdcode = SendDataCode.CLIENT_ERROR;
								} else if (500 <= httpResponseCode && httpResponseCode < 600) {
									sdcode = SendDataCode.SERVER_ERROR;
								}

							} else if (code == NetworkCode.MALFORMED_URL || code == NetworkCode.STALE_CONNECTION
							        || code == NetworkCode.TIMEOUT) {
								sdcode = SendDataCode.TIMEOUT;
							} else if (code == NetworkCode.UNREACHABLE_NETWORK) {
								sdcode = SendDataCode.NO_NETWORK;
							}

							Bundle bundle = new Bundle();
							bundle.putString(RESULT, resp);
							bundle.putSerializable(CODE, sdcode);

							// obtainMessage sets this handler as the target, so sendMessage
							// delivers to the same handler.
							Message message = handler.obtainMessage();
							message.what = sdcode == SendDataCode.SUCCESS ? SendData.SUCCESS : SendData.EXCEPTION;					
							message.setData(bundle);
							
							handler.sendMessage(message);
						}
					
					}
				};

				Network network = new Network();

				if (method == Network.HTTP_METHOD_GET) {
					network.get(urlString, params, headers, callback);
				} else if (method == Network.HTTP_METHOD_POST) {
					network.post(urlString, params, headers, callback);
				}

			}
		};

		// A new thread is started for each call, and nothing here keeps a reference to it.
		Thread t = new Thread(r);
		t.start();
	}

}
