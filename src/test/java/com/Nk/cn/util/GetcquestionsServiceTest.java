/*
 * Checks the hourly new-survey notification. setUp signs a user in, runs AlarmService once and
 * keeps the intent of the alarm it schedules. alarmAt shifts the default time zone so the local
 * hour equals the one asked for, runs GetcquestionsService with that intent and returns
 * notification id 1, or null. A notice appears at hour 18 but not at 6. At 12 none appears while
 * every survey is answered, and one appears once a new survey is seeded.
 */
package com.Nk.cn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.activity.MainActivity;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendServer;
import backend.State;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetcquestionsServiceTest {

    /**
     * Default zone captured at construction and restored after each test, because alarmAt replaces
     * it for the whole process.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private UserLoginResultInfo user;
    private Intent check;

    @Before
    public void setUp() {
        Backend.fresh();
        user = Backend.signIn("13800138005", "pass123");
        // MainActivity starts AlarmService, which has GetcquestionsService run every hour.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        AlarmManager am = (AlarmManager) AppRunner.app().getSystemService(Context.ALARM_SERVICE);
        // The saved intent of the pending alarm is what the service is started with in alarmAt.
        check = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The alarm goes off at the given hour of the phone's clock (a 12-hour phone); returns the notification. */
    private Notification alarmAt(int hour) {
        // The offset is the wanted hour minus the current UTC hour: at 15 UTC, hour 18 gives +3 h
        // and hour 6 gives -9 h, so the local clock reads the wanted hour.
        int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - now) * 3600000, "test"));
        NotificationManager nm = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes a null result mean that this run posted nothing.
        nm.cancelAll();
        Robolectric.buildService(GetcquestionsService.class, check).create().startCommand(0, 1);
        // Gives the service's request 1.5 s to finish before the notification is read.
        AppRunner.settle(1500);
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void atNoonAndSixInTheEveningANewSurveyIsNotifiedAndOpensTheMainScreen() {
        Notification n = alarmAt(18);
        NotificationManager nm = AppRunner.app().getSystemService(NotificationManager.class);
        assertTrue(n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null); // Android 8+ drops one without a channel
        assertEquals("点点赚", shadowOf(n).getContentTitle());
        assertEquals("新问卷有：“居民出行方式调查”等", shadowOf(n).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Hour 6 is neither noon nor evening, so no notification is posted.
        assertNull(alarmAt(6));

        // Every survey answered: nothing new until the stand-in has a new one.
        for (int qid = 101; qid <= 104; qid++) {
            BackendServer.state().addAnswer(new State.Answer(user.getUserId(), qid, "", 0, 0, "", "", "1"));
        }
        assertNull(alarmAt(12));
        JsonArray surveys = BackendServer.state().seed("surveys").getAsJsonArray();
        // A copy of an existing survey with a new id and title is now the only unanswered one, and
        // its title leads the text.
        JsonObject fresh = surveys.get(1).deepCopy().getAsJsonObject();
        fresh.addProperty("questionnaireId", 107);
        fresh.addProperty("title", "新发布的问卷");
        surveys.add(fresh);
        BackendServer.state().putSeed("surveys", surveys);
        assertEquals("新问卷有：“新发布的问卷”等", shadowOf(alarmAt(12)).getContentText());
    }
}
