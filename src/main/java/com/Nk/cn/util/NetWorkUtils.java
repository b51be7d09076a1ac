/*
 * Reports whether any network the ConnectivityManager lists is in the CONNECTED state. It prints
 * each network's state and type name to standard output while scanning.
 */
package com.Nk.cn.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils
{
    /**
     * 检查网络状态
     *
     * @return true为网络正常 false为网络异常
     */
    public static boolean isNetworkAvailable(Activity activity)
    {
        // The Activity serves only to reach the application Context and must not be null.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return false;
        } else
        {
            // 获取网络连接信息
            NetworkInfo[] networkInfo = connectivityManager
                    .getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0)
            {
                for (int i = 0; i < networkInfo.length; i++)
                {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        // Returns at the first connected network. False comes back when the
                        // manager is missing, when the list is null or empty, or when no network
                        // is connected.
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
