/*
 * Handles JPush broadcasts and acts only when the user opens a notification. If no running task
 * has this app's activity on top, it starts LogoAcitivity in a new task and passes along the
 * notification extras.
 */
package com.Nk.cn.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.activity.LogoAcitivity;

import java.util.List;

/**
 * jpush接收类
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            String data = bundle.getString(JPushInterface.EXTRA_ALERT);
            // When the app already has a task on top, nothing happens here.
            if (!isRunning(context, context.getPackageName())) {
                Intent i = new Intent(context, LogoAcitivity.class);
                i.putExtras(bundle);
                // NEW_TASK is needed because the activity is started from a receiver context, not
                // from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }
        }
    }

    /**
     * Scans up to 100 running tasks and returns true as soon as one task's top activity belongs to
     * packageName. It returns false if none does.
     */
    public static boolean isRunning(Context context, String packageName) {
        boolean result = false;
        ActivityManager m = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = m.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
