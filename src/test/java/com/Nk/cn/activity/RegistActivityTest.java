/*
 * Tests the registration screen: requesting an SMS code, the form checks that show as toasts, and
 * a successful registration. submit resets the toasts, clicks right_txt and waits for a toast, so
 * each assertion reads the toast from that one submit. On success the screen finishes with
 * RESULT_OK and an Intent that carries the login, the password and a login type, and the new
 * account can then log in.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private static final String PHONE = "13800138000";

    private RegistActivity activity;

    @Before
    public void setUp() {
        Backend.fresh();
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resetting first keeps an older toast from satisfying the wait.
     */
    private String submit() {
        ShadowToast.reset();
        activity.right_txt.performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills in PHONE, taps the code button and returns the code read from the server state, not
     * from the screen.
     */
    private String requestCode() {
        type(R.id.phoneNum, PHONE);
        ShadowToast.reset();
        activity.findViewById(R.id.getVerificationCode).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return BackendServer.state().smsCode(PHONE);
    }

    /**
     * Both checkboxes are ticked, so the only field that fails is the one the caller sets wrong.
     */
    private void fillForm(String code, String pwd, String confirm) {
        type(R.id.phoneNum, PHONE);
        type(R.id.veryCode, code);
        type(R.id.pwd, pwd);
        type(R.id.confirmPwd, confirm);
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkpr)).setChecked(true);
    }

    @Test
    public void registersAnAccountThatThenLogsIn() {
        String code = requestCode();
        assertNotNull(code);
        Button getCode = (Button) activity.findViewById(R.id.getVerificationCode);
        // After the request the button is disabled and shows a countdown.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        fillForm(code, "secret1", "secret1");
        // A share code is filled in as well, and registration still succeeds.
        type(R.id.shareCode, "10001");
        assertEquals("注册成功", submit());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(PHONE, data.getStringExtra("lgn"));
        assertEquals("secret1", data.getStringExtra("pd"));
        assertEquals(1, data.getIntExtra("LoginType", 0));
        assertTrue(data.getBooleanExtra("RegSuccess", false));
        assertTrue(Backend.login(PHONE, "secret1").isSuccess());
    }

    @Test
    public void showsWhatIsWrongWithTheForm() {
        // With an empty form the phone check fails first; each later form passes the earlier
        // checks to reach the next one: code, password match, privacy box, and last a wrong code.
        assertEquals("请填写正确的手机号！", submit());

        fillForm("", "secret1", "secret1");
        assertEquals("请填写验证码！", submit());

        fillForm("123456", "secret1", "secret2");
        assertEquals("两次输入的密码不一致", submit());

        fillForm("123456", "secret1", "secret1");
        ((CheckBox) activity.findViewById(R.id.checkpr)).setChecked(false);
        assertEquals("请同意隐私协议", submit());

        String code = requestCode();
        // Picks a code that differs from the issued one: "000000", or "111111" when the issued
        // code is "000000".
        fillForm(code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
        assertEquals("验证码错误", submit());
        assertFalse(activity.isFinishing());
        // A rejected code leaves no account that can log in.
        assertFalse(Backend.login(PHONE, "secret1").isSuccess());
    }
}
