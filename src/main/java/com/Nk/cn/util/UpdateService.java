/*
 * Downloads the package named by the "url" extra and tracks it in one notification. onStartCommand
 * prepares nm and builder, then startDownload runs the transfer on a new thread. That thread
 * reports back through two Handlers, which were created with the service, so their messages run on
 * the main thread. progressHandler redraws the percentage, while finishHandler shows the result,
 * opens the installer on success and stops the service.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 新版本下载服务：下载"url"指定的安装包，通知栏显示进度，下载完成后打开安装界面
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service
{
    /**
     * Every notify uses this id, so each update replaces the same notification rather than adding
     * another.
     */
    private static final int NOTIFY_ID = 100;
    private static final String CHANNEL_ID = "update";

    private NotificationManager nm;
    private Notification.Builder builder;
    private String url;
    private File apkFile;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        url = intent.getStringExtra("url");
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs a channel, and the builder is tied to it by
        // CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setOngoing(true);
        nm.notify(NOTIFY_ID, APIHelper.getNotification(builder));

        startDownload();
        return START_NOT_STICKY;
    }

    /**
     * 在子线程中下载安装包
     */
    private void startDownload()
    {
        final String dir = StorageManager.getFilesDirectory(this);
        apkFile = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    FTPUtil.httpDownLoad(UpdateService.this, url, dir, progressHandler);
                    finishHandler.sendEmptyMessage(0);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    finishHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * 下载进度变化
     */
    private Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The percentage is read from the message's Bundle under "progress" and drawn against
            // a maximum of 100.
            int progress = msg.getData().getInt("progress");
            builder.setProgress(100, progress, false).setContentText(progress + "%");
            nm.notify(NOTIFY_ID, APIHelper.getNotification(builder));
        }
    };

    /**
     * 下载结束：0 成功，1 失败
     */
    private Handler finishHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A maximum of 0 removes the progress bar; turning off ongoing lets the user swipe the
            // notification away, and auto-cancel dismisses it when tapped.
            builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
            if (msg.what == 0)
            {
                Intent installIntent = getInstallIntent();
                // From Android 12 a PendingIntent must declare its mutability; FLAG_UPDATE_CURRENT
                // refreshes an existing one with this intent's data.
                PendingIntent pi = PendingIntent.getActivity(UpdateService.this, 0, installIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("新版本下载完成")
                        .setContentText("点击安装")
                        .setContentIntent(pi);
                nm.notify(NOTIFY_ID, APIHelper.getNotification(builder));
                startActivity(installIntent);
            }
            else
            {
                builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setContentTitle("新版本下载失败")
                        .setContentText("请检查网络");
                nm.notify(NOTIFY_ID, APIHelper.getNotification(builder));
            }
            stopSelf();
        }
    };

    /**
     * 打开安装界面的Intent
     */
    private Intent getInstallIntent()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flag is needed because the activity is started from a service, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // 7.0以上须通过FileProvider把文件交给安装程序
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI; getUriForFile throws
            // IllegalArgumentException if no provider has this authority or apkFile lies outside
            // its configured paths.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            uri = Uri.fromFile(apkFile);
        }
        // This MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
