/*
 * Robolectric tests for the forgotten-password screen. One account with a known password exists in
 * BackendServer's state. A successful send must start the button's resend countdown and replace
 * the password with the one sent. Unknown or malformed logins are refused without a countdown or a
 * password.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.Nk.cn.Backend;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FdpwdActivityTest {

    private FdpwdActivity activity;

    @Before
    public void setUp() {
        Backend.fresh();
        BackendServer.state().addAccount("13900139000", Md5Code.Encryption("oldpwd1"), "13900139000", null, null);
        // Builds the activity straight through its lifecycle, with no login first.
        activity = Robolectric.buildActivity(FdpwdActivity.class).setup().get();
    }

    /**
     * Types the login, clicks send and returns the toast text; resetting toasts first means the
     * wait below only ends on this click's toast.
     */
    private String send(String lgn) {
        ((EditText) activity.findViewById(R.id.TorE)).setText(lgn);
        ShadowToast.reset();
        activity.right_txt.performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsANewPasswordThatLogsIn() {
        assertEquals("密码已经发送您的手机或邮箱，请注意查收！", send("13900139000"));
        // The button must have left its idle state of being enabled and showing the send label.
        assertFalse(activity.right_txt.isEnabled() && activity.right_txt.getText().toString().equals("发送"));
        assertTrue(activity.right_txt.getText().toString().endsWith("秒后重新发送"));
        // The password recorded as sent is the only one that logs in afterwards; the old one
        // fails.
        String sent = BackendServer.state().sentPassword("13900139000");
        assertTrue(Backend.login("13900139000", sent).isSuccess());
        assertFalse(Backend.login("13900139000", "oldpwd1").isSuccess());
    }

    @Test
    public void refusesAnUnknownOrMalformedAccount() {
        assertEquals("请输入正确的手机号", send("not a phone"));
        assertEquals("该账号不存在", send("nobody@example.com"));
        // After two refusals the button must still show its idle label, so no countdown started.
        assertEquals("发送", activity.right_txt.getText().toString());
        assertNull(BackendServer.state().sentPassword("nobody@example.com"));
    }
}
