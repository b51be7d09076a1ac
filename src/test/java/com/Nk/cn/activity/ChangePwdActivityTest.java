/*
 * Robolectric tests of the change-password screen. setUp creates an account whose password is
 * stored in its Md5Code.Encryption form, logs in through the app's first start and opens the
 * screen from the main screen's button. submit fills the old, new and confirm fields, taps the
 * right button and waits for the given toast.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private static final String LGN = "13700137006";
    private Activity change;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        Activity main = AppRunner.firstStartAndLogIn(LGN, "mypass1");
        // Clearing earlier starts makes the next started activity the one opened by the changePwd
        // tap.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.changePwd).performClick();
        change = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    private void submit(String opd, String npd, String cpd, String toast) {
        ((TextView) change.findViewById(R.id.opd)).setText(opd);
        ((TextView) change.findViewById(R.id.npd)).setText(npd);
        ((TextView) change.findViewById(R.id.cpd)).setText(cpd);
        AppRunner.clickForToast(change.findViewById(R.id.right_txt), toast);
    }

    @Test
    public void theStandInChangesItAndTheNextStartLogsInWithTheNewPassword() throws Exception {
        // A successful change returns to settings and stores the hash of the new password, and the
        // next app start logs in with it.
        submit("mypass1", "newpass1", "newpass1", "密码修改成功");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Md5Code.Encryption("newpass1"), BackendServer.state().byLogin(LGN).pd);
        assertEquals(MainActivity.class, AppRunner.nextStart().getClass());
    }

    @Test
    public void passwordsThatTheCodeOrTheStandInRefuse() {
        // The three refusals are a new password under six characters, a confirmation that does not
        // match, and a wrong old password; each is identified by its toast.
        submit("mypass1", "short", "short", "新密码不能小于6位");
        submit("mypass1", "newpass1", "newpass2", "新密码和确认密码不一样");
        submit("wrong11", "newpass1", "newpass1", "原密码错误");
    }
}
