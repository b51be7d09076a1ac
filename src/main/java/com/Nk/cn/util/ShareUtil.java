/*
 * Records a share action on the server and provides helpers used around sharing: checking whether
 * an app package is installed, and resizing a bitmap. Both shareUrl overloads call share. share
 * takes the user id and tick from GlobalVarManager, falling back to LoginInfo and caching the
 * result back. It then posts form parameters plus a tick header through SendData. The reply
 * arrives on a Handler, and nothing is passed back to the caller.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.network.SendData;
import com.bririnix.common.Param.UserLoginResultInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ShareUtil {
	
	// 分享链接到第三方
	public static void shareUrl(Context context, int shareType, int shareDestination, String content) {
		// A null reportId means the reportId parameter is left out of the request.
		share(context, shareType, shareDestination, content, null);
	}
	
	public static void shareUrl(Context context, int shareType, int shareDestination, String content, String reportId) {
		share(context, shareType, shareDestination, content, reportId);
	}
	
	// 将分享记录发送到服务器
	private static void share(Context context, int shareType, int shareDestination, final String content, final String reportId) {

		// 获取userId和tick
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// When no login info is cached, it is read from stored login data and put back into
		// GlobalVarManager, so later calls skip the read.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(context);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		
		// 请求参数
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("shareType", String.valueOf(shareType));
		mapParams.put("shareDestination", String.valueOf(shareDestination));
		mapParams.put("content", content);
		if (reportId != null) {
			mapParams.put("reportId", reportId);
		}
		
		// 请求头参数
		Map<String, String> mapHeaders = new HashMap<String, String>();
		// The tick is sent as a header, while uid and the share fields go in the form body.
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		// 发送数据到服务器
		String url = "http://ptservice.example:8080/PTSERVICEV2/share";
		// The Handler is built with no Looper argument, so it binds to the calling thread's
		// Looper; share must be called from a thread that has one, such as the main thread.
		SendData.post(url, mapParams, mapHeaders, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					String result = msg.getData().getString("result");
					try {
						// On success the reply is only parsed; a malformed reply prints a stack
						// trace and nothing else reads the result.
						new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					// 发送失败，不处理
					break;
				}
			}
		});
	}
	
	// 确保已经安装新浪微博
	public static boolean isSinaWeiboInstalled(Context context) {
		return isAppInstalled(context, "com.sina.weibo");
	}
	
	// 确保已经安装QQ
	public static boolean isQQInstalled(Context context) {
		return isAppInstalled(context, "com.tencent.qq");
	}
	
	/**
	 * Fetches every installed package and compares names ignoring case, stopping at the first
	 * match; returns false when none matches.
	 */
	public static boolean isAppInstalled(Context context, String packagename) {   
        boolean result = false;  
        PackageManager pm = context.getPackageManager();  
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        for (PackageInfo pi : pis) {  
            String name = pi.packageName;
            boolean installed = name.equalsIgnoreCase(packagename);
            if (installed) {
                result = true;
                break;
            }
        }
        return result;
    }
	
	/**
	 * With keepAspectRatio, one requested side is shrunk so the source ratio is kept and the
	 * result fits inside newWidth by newHeight. Example: a 400x200 source (ratio 2.0) asked for
	 * 300x300 (ratio 1.0) takes the else branch: newHeight = 300 / 2.0 = 150, giving 300x150.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean keepAspectRatio) {
		if (keepAspectRatio) {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			float oldRatio = (float)oldWidth / oldHeight;
			float newRatio = (float)newWidth / newHeight;
			if (oldRatio != newRatio) {
				if (oldRatio < newRatio) {
					// Example: a 200x400 source (ratio 0.5) into 300x300 gives newWidth =
					// (int)(300 * 0.5) = 150, so 150x300.
					newWidth = (int)(newHeight * oldRatio);
				} else {
					newHeight = (int)(newWidth / oldRatio);
				}
			}
		}
		// The true flag turns on filtering, which smooths the result when scaling.
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
