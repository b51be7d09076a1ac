/*
 * A started service that, when the local hour is 12 or 18, fetches the user's questionnaire list
 * and posts a notification naming the first questionnaire. onStartCommand reads the login info
 * from GlobalVarManager, falling back to LoginInfo and caching the result there. getData then
 * posts uid and tick and handles the reply on a Handler. Only a reply parsed as success leads to
 * the notification check and to the service stopping itself; other replies leave it running. The
 * service cannot be bound.
 */
package com.Nk.cn.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.network.SendData;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.QuestionNaireResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.QuestionNaire;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetcquestionsService extends Service
{
    private Map<String, String> mapParams;
    private Map<String, String> mapHeaders;
    private UserLoginResultInfo userLoginResultInfo;
    private QuestionNaireResultInfo questionNaireResultInfo;
    /**
     * Copied from the login info in onStartCommand and sent by getData.
     */
    private long tick;
    private long uid;
    private List<QuestionNaire> questionlts;
    /**
     * Holds questionnaires with an id above zero, in reverse natural order. Its first entry names
     * the notification.
     */
    private List<QuestionNaire> questionsNoAnswered;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Date time = new Date();
        // Date.getHours gives the local hour from 0 to 23, independent of the 12/24-hour display
        // setting.
        int hours = time.getHours();
        String strTimeFormat = Settings.System.getString(getBaseContext()
                .getContentResolver(), Settings.System.TIME_12_24);

        // Both branches accept exactly the hours 12 and 18 and run the same steps. So the
        // TIME_12_24 setting, which may be null, does not change what happens.
        if (strTimeFormat != null && strTimeFormat.equals("24"))
        {
            if (hours == 18 || hours == 12)
            {
                final GlobalVarManager gvm = GlobalVarManager.getInstance(this);
                userLoginResultInfo = gvm.getUserLoginResultInfo();
                if (userLoginResultInfo == null)
                {
                    userLoginResultInfo = LoginInfo.readUserInfo(this);
                    gvm.setUserLoginResultInfo(userLoginResultInfo);
                }
                tick = userLoginResultInfo.getTick();
                uid = userLoginResultInfo.getUserId();
                // The request goes out if either value is non-zero. It is skipped only when both
                // are zero.
                if (tick != 0 || uid != 0)
                {
                    getData();
                }
            }
        } else
        {
            if (hours == 12 || hours == 18)
            {
                final GlobalVarManager gvm = GlobalVarManager.getInstance(this);
                userLoginResultInfo = gvm.getUserLoginResultInfo();
                if (userLoginResultInfo == null)
                {
                    userLoginResultInfo = LoginInfo.readUserInfo(this);
                    gvm.setUserLoginResultInfo(userLoginResultInfo);
                }
                tick = userLoginResultInfo.getTick();
                uid = userLoginResultInfo.getUserId();
                if (tick != 0 || uid != 0)
                {
                    getData();
                }
            }
        }
        // Returns the base class's restart mode. The service is stopped not here but after a
        // successful reply.
        return super.onStartCommand(intent, flags, startId);
    }

    private void getData()
    {
        // Each call builds fresh maps. As in GetScore, uid goes in the parameters and tick in a
        // header.
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", String.valueOf(uid));
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", String.valueOf(tick));

        String url = "http://api.survey.example:8080/PTSERVICEV2/nqlts";
        // Created during onStartCommand on the service's main thread, so its callbacks run on that
        // thread.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case SendData.SUCCESS:
                        String result = msg.getData().getString("result");
                        // The "result" string from SendData is parsed with Gson, and isSuccess
                        // gates everything below.
                        questionNaireResultInfo = GsonUtil.create().fromJson(
                                result, QuestionNaireResultInfo.class);
                        if (questionNaireResultInfo.isSuccess())
                        {
                            questionlts = questionNaireResultInfo
                                    .getQuestionlts();
                            questionsNoAnswered = new ArrayList<>();
                            // Entries with id 0 or below are dropped. For example, ids 5, 0 and 9
                            // keep 5 and 9.
                            for (QuestionNaire questionNaire : questionlts)
                            {
                                if (questionNaire.getQuestionnaireId() > 0)
                                {
                                    questionsNoAnswered.add(questionNaire);
                                }
                            }
                            // Sorting and then reversing puts the greatest element under
                            // QuestionNaire's compareTo first, and get(0) takes its title for the
                            // text.
                            Collections.sort(questionsNoAnswered);
                            Collections.reverse(questionsNoAnswered);
                            if (questionsNoAnswered != null
                                    && questionsNoAnswered.size() != 0)
                            {
                                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification.Builder b = new Notification.Builder(
                                        GetcquestionsService.this)
                                        .setContentTitle("点点赚")
                                        .setTicker("有新问卷啦！")
                                        .setContentText(
                                                "新问卷有：“"
                                                        + questionsNoAnswered.get(
                                                        0).getTitle() + "”等")
                                        .setSmallIcon(R.drawable.xhddz);
                                // Notification channels exist only from API 26. Creating
                                // "cquestions" again on a later run does not add a second channel.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                {
                                    nm.createNotificationChannel(new NotificationChannel("cquestions", "新问卷",
                                            NotificationManager.IMPORTANCE_DEFAULT));
                                    b.setChannelId("cquestions");
                                }
                                Intent appIntent = new Intent(
                                        Intent.ACTION_MAIN);
                                appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Targets MainActivity by class name with the launcher action and
                                // category. NEW_TASK plus RESET_TASK_IF_NEEDED make a tap open the
                                // app as a home-screen launch would.
                                ComponentName cn = new ComponentName(
                                        getPackageName(),
                                        "com.Nk.cn.activity.MainActivity");
                                appIntent.setComponent(cn);
                                appIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                // Uses request code 0 with FLAG_IMMUTABLE. An explicit mutability
                                // flag is required when targeting Android 12 and later.
                                PendingIntent contentIntent = PendingIntent
                                        .getActivity(GetcquestionsService.this,
                                                0, appIntent, PendingIntent.FLAG_IMMUTABLE);
                                b.setContentIntent(contentIntent);
                                Notification n = APIHelper.getNotification(b);
                                // Auto-cancel removes the notice once it is tapped. The fixed id 1
                                // makes each new notice replace the previous one.
                                n.flags |= Notification.FLAG_AUTO_CANCEL;
                                nm.notify(1, n);
                            }
                            Intent intent = new Intent(
                                    GetcquestionsService.this,
                                    GetcquestionsService.class);
                            // Reached after any successful reply, even when the list is empty and
                            // no notice was posted.
                            stopService(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        SendData.post(url, mapParams, mapHeaders, handler);
    }
}
