/*
 * Schedules a repeating wake-up alarm that starts GetcquestionsService every hour, beginning at
 * the next full hour. The service returns START_STICKY, so the system may restart it after killing
 * it.
 */
package com.Nk.cn.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

/**
 * 检查问卷服务：每个整点启动一次GetcquestionsService，由它在12点和18点检查新问卷并通知
 */
public class AlarmService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Intent checkIntent = new Intent(this, GetcquestionsService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every start, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(this, 0, checkIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 从下一个整点开始，每小时一次
        Calendar next = Calendar.getInstance();
        // Example: started at 14:37:12, one hour is added and the minutes, seconds and
        // milliseconds are zeroed, so the first alarm fires at 15:00:00.
        next.add(Calendar.HOUR_OF_DAY, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR, pi);
        return START_STICKY;
    }
}
