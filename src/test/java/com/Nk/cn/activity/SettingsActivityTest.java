/*
 * Tests the settings screen, reached from MainActivity after a first start and log-in with an
 * account that setUp creates. The tests cover the about page text, a push switch whose state a new
 * settings screen reads back, opening change password when only the stored login remains, and
 * logging out through a confirmation dialog. Logging out clears the server tick and makes the next
 * start show LoginActivity.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.GlobalVarManager;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String LGN = "13700137005";
    private MainActivity main;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        // The stored password is Md5Code.Encryption of "mypass1", which the log-in below uses.
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        main = (MainActivity) AppRunner.firstStartAndLogIn(LGN, "mypass1");
        // Starts queued during log-in are cleared, so the next started Intent is the one from the
        // settings click.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.settings).performClick();
        settings = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void aboutUsAndThePushSwitchThatKeepsItsState() throws Exception {
        settings.findViewById(R.id.aboutUs).performClick();
        Activity about = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
        assertEquals(about.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.content)).getText().toString());

        ToggleButton push = (ToggleButton) settings.findViewById(R.id.switch_push);
        // Push starts on; one click turns it off, and a new SettingsActivity shows it off.
        assertTrue(push.isChecked());
        push.performClick();
        Activity again = AppRunner.launch(new Intent(main, SettingsActivity.class));
        assertFalse(((ToggleButton) again.findViewById(R.id.switch_push)).isChecked());
    }

    @Test
    public void afterTheProcessIsRestoredChangePasswordOpensFromTheStoredLogin() throws Exception {
        // Clearing the in-memory login leaves only stored data, yet change password must still
        // open ChangePwdActivity.
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(null); // a new process: only what is stored
        Activity restored = AppRunner.launch(new Intent(main, SettingsActivity.class));
        restored.findViewById(R.id.changePwd).performClick();
        assertEquals(ChangePwdActivity.class.getName(),
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheLoginAndTheNextStartAsksForOne() throws Exception {
        settings.findViewById(R.id.logOut).performClick();
        assertTrue(AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要退出登录吗？"));
        // Clicks the dialog's confirm button and expects the "退出成功" toast.
        AppRunner.clickForToast(ShadowDialog.getLatestDialog().findViewById(R.id.sure), "退出成功");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The server's tick for this login is cleared, and the next start gives LoginActivity.
        assertNull(BackendServer.state().byLogin(LGN).tick);
        assertEquals(LoginActivity.class, AppRunner.nextStart().getClass());
    }
}
