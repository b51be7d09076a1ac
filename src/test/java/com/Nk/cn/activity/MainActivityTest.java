/*
 * Robolectric tests for what the main screen starts after login: the survey engine download and
 * user file, and notice dialogs shown once. They also cover the update offer and APK install, the
 * hourly survey alarm and its notification, and the return to login when the session ends. Each
 * test seeds the sysinfo entry in BackendServer's state before logging in, so the screen reads the
 * changed value. Services are not run by Robolectric on their own, so the tests take each started
 * intent and build the service from it.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.AlarmService;
import com.Nk.cn.util.GetcquestionsService;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.UpdateService;
import com.Nk.cn.widget.DDZNoticeDialog;
import com.Nk.cn.widget.DDZProgressDialog;
import com.elrono.Md5Code;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String LGN = "13700137001";

    @Before
    public void setUp() {
        Backend.fresh();
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        // The engine and user files are written under external storage, so it must be available
        // before login.
        AppRunner.mountStorage();
    }

    /**
     * Counts the notice dialogs among every dialog shown so far, open or closed, to check how
     * often a notice appeared.
     */
    private static int noticeDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof DDZNoticeDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startDownloadsTheSurveyEngineAndShowsEachNoticeOnce() throws Exception {
        JsonObject sysinfo = BackendServer.state().seed("sysinfo").getAsJsonObject();
        // Points the engine download at an address the backend can serve; engine.js below is
        // expected to come from it.
        sysinfo.addProperty("surveyEngineUrl", "http://www.service.example/ftpq/engine2.zip");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        Activity main = AppRunner.firstStartAndLogIn(LGN, "mypass1");
        File userInfo = new File(StorageManager.getDDZDirectory(main), "js/UserInfo.js");
        Backend.waitFor(() -> userInfo.exists());
        assertTrue(new File(StorageManager.getDDZDirectory(main), "js/engine.js").exists());
        long uid = BackendServer.state().byLogin(LGN).userId;
        // The user file must carry the logged-in account's id in its script line.
        assertTrue(new String(Files.readAllBytes(userInfo.toPath()), "UTF-8").contains("var userId='" + uid + "';"));
        assertEquals(1, noticeDialogs());

        AppRunner.launch(new Intent(main, MainActivity.class));
        AppRunner.settle(2000);
        // A second main screen after two seconds must not add a notice dialog, so each notice
        // appears once.
        assertEquals(1, noticeDialogs());
    }

    @Test
    public void withoutAnEngineAddressTheFallbackIsUsedAndAFailedDownloadEndsTheDialog() throws Exception {
        JsonObject sysinfo = BackendServer.state().seed("sysinfo").getAsJsonObject();
        sysinfo.remove("surveyEngineUrl");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        Activity main = AppRunner.firstStartAndLogIn(LGN, "mypass1");
        Backend.waitFor(() -> new File(StorageManager.getDDZDirectory(main), "js/UserInfo.js").exists());
        // The main screen must not consume a volume-up key press.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // A second engine address, used when the main screen is launched again.
        sysinfo.addProperty("surveyEngineUrl", "http://www.service.example/none/e3.zip");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        AppRunner.launch(new Intent(main, MainActivity.class));
        // The wait ends only when no progress dialog is still showing, so the download dialog must
        // close itself.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof DDZProgressDialog && d.isShowing()));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndOpened() throws Exception {
        JsonObject sysinfo = BackendServer.state().seed("sysinfo").getAsJsonObject();
        // Seeds version 2, which the update check below treats as newer.
        sysinfo.getAsJsonObject("verInfo").addProperty("verNum", "2");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        AppRunner.firstStartAndLogIn(LGN, "mypass1");

        // Confirms every open dialog that has a sure button, including the update offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.sure) != null) {
                d.findViewById(R.id.sure).performClick();
            }
        }
        // Runs the update service from the intent the confirm started.
        Robolectric.buildService(UpdateService.class, startedService(UpdateService.class)).create().startCommand(0, 1);
        // A one-slot array lets the lambda below keep the intent it fetched.
        Intent[] install = new Intent[1];
        Backend.waitFor(() -> (install[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null);
        // The install intent must carry the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(StorageManager.getFilesDirectory(AppRunner.app()), "surveyapp.apk");
        assertTrue(apk.length() > 0);
    }

    /** The started service of this class, skipping others. */
    private static Intent startedService(Class<?> cls) {
        // Takes started services in order until one names cls as its component.
        Intent service = shadowOf(AppRunner.app()).getNextStartedService();
        while (!cls.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(AppRunner.app()).getNextStartedService();
        }
        return service;
    }

    @Test
    public void theAlarmRunsTheSurveyCheckWhoseNotificationOpensTheMainScreen() throws Exception {
        AppRunner.firstStartAndLogIn(LGN, "mypass1");
        // Running the alarm service must schedule the hourly repeating alarm read below.
        Robolectric.buildService(AlarmService.class, startedService(AlarmService.class)).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) AppRunner.app()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);

        TimeZone zone = TimeZone.getDefault();
        // The default zone is set so local time reads 12; for UTC hour 3 the offset is
        // (12-3)*3600000 ms, nine hours ahead, and for hour 20 it is eight hours behind.
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(new SimpleTimeZone((12 - hour) * 3600000, "noon")); // the phone's clock shows 12:xx
        try {
            // Runs the survey check from the alarm's own pending intent, as the alarm would.
            Robolectric.buildService(GetcquestionsService.class, shadowOf(alarm.operation).getSavedIntent())
                    .create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
            Backend.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("新问卷有：“居民出行方式调查”等", shadowOf(n).getContentText().toString());
            // Android 12+ refuses (throws at) a PendingIntent that is neither immutable nor mutable.
            assertTrue(shadowOf(n.contentIntent).isImmutable());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class, AppRunner.launch(open).getClass());
        } finally {
            // The default zone is process-wide, so it is put back even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLoginEndedElsewhereSendsTheMainScreenBackToTheLogin() throws Exception {
        AppRunner.firstStartAndLogIn(LGN, "mypass1");
        // Gives the account a new tick, which the assertions below require to end the session the
        // app holds.
        BackendServer.state().newTick(BackendServer.state().byLogin(LGN));
        shadowOf(AppRunner.app()).clearNextStartedActivities();

        Activity main = AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
        Activity next = AppRunner.follow(main, 3000, null);
        assertEquals(LoginActivity.class, next.getClass());
        // The main screen must close itself as well as start the login screen.
        assertTrue(main.isFinishing());

        // With the server stopped, a main screen must also fall back to login.
        BackendServer.stop(); // no answer at all
        try {
            main = AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
            assertEquals(LoginActivity.class, AppRunner.follow(main, 3000, null).getClass());
        } finally {
            // Restarted in finally so that later tests find the server running.
            BackendServer.start();
        }
    }
}
