package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.UpdateService;
import com.Nk.cn.widget.DDZNoticeDialog;
import com.elrono.Md5Code;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String LGN = "13700137001";

    @Before
    public void setUp() {
        Backend.fresh();
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        AppRunner.mountStorage();
    }

    private static int noticeDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof DDZNoticeDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startDownloadsTheSurveyEngineAndShowsEachNoticeOnce() throws Exception {
        Activity main = AppRunner.firstStartAndLogIn(LGN, "mypass1");
        File userInfo = new File(StorageManager.getDDZDirectory(main), "js/UserInfo.js");
        Backend.waitFor(() -> userInfo.exists());
        assertTrue(new File(StorageManager.getDDZDirectory(main), "js/engine.js").exists());
        long uid = BackendServer.state().byLogin(LGN).userId;
        assertTrue(new String(Files.readAllBytes(userInfo.toPath()), "UTF-8").contains("var userId='" + uid + "';"));
        assertEquals(1, noticeDialogs());

        AppRunner.launch(new Intent(main, MainActivity.class));
        AppRunner.settle(2000);
        assertEquals(1, noticeDialogs());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndOpened() throws Exception {
        JsonObject sysinfo = BackendServer.state().seed("sysinfo").getAsJsonObject();
        sysinfo.getAsJsonObject("verInfo").addProperty("verNum", "2");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        AppRunner.firstStartAndLogIn(LGN, "mypass1");

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.sure) != null) {
                d.findViewById(R.id.sure).performClick();
            }
        }
        Intent service = shadowOf(AppRunner.app()).getNextStartedService();
        while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(AppRunner.app()).getNextStartedService();
        }
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        Backend.waitFor(() -> (install[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(StorageManager.getFilesDirectory(AppRunner.app()), "surveyapp.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aLoginEndedElsewhereSendsTheMainScreenBackToTheLogin() throws Exception {
        AppRunner.firstStartAndLogIn(LGN, "mypass1");
        BackendServer.state().newTick(BackendServer.state().byLogin(LGN));
        shadowOf(AppRunner.app()).clearNextStartedActivities();

        Activity main = AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
        Activity next = AppRunner.follow(main, 3000, null);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(main.isFinishing());
    }
}
