/*
 * Robolectric tests for the login screen: password login, and QQ, Weibo and WeChat sign-in.
 * Without the vendor apps, the three third-party buttons only raise toasts. The QQ and Weibo tests
 * instead call the listener object the login screen handed out, reached by reflection, as if that
 * SDK had answered. The WeChat test writes the token its entry activity would keep, sets its
 * static callback flag, and pauses and resumes the login screen. Every test begins at the first
 * start, which must land on the login screen.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.vellarex.WXAccessTokenKeeper;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity login;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        BackendServer.state().addAccount("13700137003", Md5Code.Encryption("mypass1"), "13700137003", null, null);
        AppRunner.allowPermissions();
        login = AppRunner.firstStart();
        // Fresh state and no saved login must start on the login screen; every test below relies
        // on it.
        assertEquals(LoginActivity.class, login.getClass());
    }

    /** The listener that an SDK stand-in was handed: field name of the login screen, then of the author. */
    private Object listener(String author, String field) throws Exception {
        // Reads the login screen's private field named author, then the private field named field
        // inside the object it holds; it fails if either name is missing.
        Field a = LoginActivity.class.getDeclaredField(author);
        a.setAccessible(true);
        Object o = a.get(login);
        Field l = o.getClass().getDeclaredField(field);
        l.setAccessible(true);
        return l.get(o);
    }

    @Test
    public void aWrongPasswordShowsTheStandInsMessage() {
        ((TextView) login.findViewById(R.id.userName)).setText("13700137003");
        ((TextView) login.findViewById(R.id.pwd)).setText("wrong11");
        // The wrong password must keep the screen open as well as show the message.
        AppRunner.clickForToast(login.findViewById(R.id.login), "用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirdPartySignInOnAPhoneWithoutTheirApps() {
        AppRunner.clickForToast(login.findViewById(R.id.wb), "未安装新浪微博客户端");
        AppRunner.clickForToast(login.findViewById(R.id.qq), "QQ授权失败");
        AppRunner.clickForToast(login.findViewById(R.id.wx), "未安装微信客户端");
    }

    @Test
    public void aNewQqIdIsCertifiedThenLoggedIn() throws Exception {
        login.findViewById(R.id.qq).performClick();
        ((IUiListener) listener("qqAuthor", "loginListener")).onComplete(new JSONObject("{\"openid\":\"Q77\"}"));
        ShadowActivity.IntentForResult certify = null;
        // Polls every 100 ms, skipping any started-for-result intent that does not open the
        // registration screen, until the certify request comes.
        while (certify == null || certify.intent.getComponent() == null || !certify.intent.getComponent().getClassName().equals(RegistActivity.class.getName())) {
            AppRunner.settle(100);
            certify = shadowOf(login).getNextStartedActivityForResult();
        }
        // The QQ open id is passed on as the uid with a qq_ prefix: Q77 becomes qq_Q77.
        assertEquals("qq_Q77", certify.intent.getStringExtra("uid"));
        Activity regist = AppRunner.launch(certify.intent);
        // Opened with a uid, the registration screen shows its certify title.
        assertEquals("认证", ((TextView) regist.findViewById(R.id.title)).getText().toString());
        ((CheckBox) regist.findViewById(R.id.check)).setChecked(true);
        ((CheckBox) regist.findViewById(R.id.checkpr)).setChecked(true);
        regist.findViewById(R.id.right_txt).performClick();
        Backend.waitFor(regist::isFinishing);

        // Cleared so that the activity followed next can only be one started after the result is
        // handed back.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        // Returns the registration screen's own result code and data to the login screen, as
        // Android would when it finishes.
        shadowOf(login).receiveResult(certify.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals(MainActivity.class, AppRunner.follow(login, 3000, null).getClass());
        // Certification must have created an account whose login is the prefixed uid.
        assertNotNull(BackendServer.state().byLogin("qq_Q77"));
    }

    @Test
    public void aKnownWeiboIdLogsInAtOnce() throws Exception {
        // An account already exists under the si prefix plus the Weibo uid below, so no
        // certification step is expected.
        BackendServer.state().addAccount("si4455", Md5Code.Encryption("111111"), "", null, null);
        login.findViewById(R.id.wb).performClick();
        Bundle values = new Bundle();
        values.putString("uid", "4455");
        values.putString("access_token", "T1");
        values.putString("expires_in", "3600");
        ((WeiboAuthListener) listener("sinaAuthor", "authListener")).onComplete(values);
        Activity main = AppRunner.follow(login, 3000, null);
        assertEquals(MainActivity.class, main.getClass());
        // Accounts signed in through a third party are refused a password change.
        AppRunner.clickForToast(main.findViewById(R.id.changePwd), "对不起，第三方登录账户无权限修改密码！");
    }

    @Test
    public void weChatLogsInByItsUnionIdOnceTheCodeIsExchanged() throws Exception {
        // An account already exists under the wx_ prefix plus the union id written below.
        BackendServer.state().addAccount("wx_U9", Md5Code.Encryption("111111"), "", null, null);
        WXEntryActivity entry = (WXEntryActivity) AppRunner.launch(new Intent(login, WXEntryActivity.class));
        SendAuth.Resp refused = new SendAuth.Resp();
        // A WeChat answer carrying error code -4, which the test names refused.
        refused.errCode = -4;
        entry.onResp(refused);
        assertTrue(entry.isFinishing());
        // A refused answer closes the entry screen and leaves the static callback flag false.
        assertFalse(WXEntryActivity.WX_CALL_BACK);

        // What WXEntryActivity keeps once WeChat's server has exchanged the code (a server no test reaches).
        WXAccessTokenKeeper.writeAccessToken(login, new JSONObject(
                "{\"openid\":\"O5\",\"access_token\":\"A\",\"expires_in\":\"7200\",\"unionid\":\"U9\"}"));
        // The login screen reads this static flag; it is set only after the token is written so
        // the token is there when read.
        WXEntryActivity.WX_CALL_BACK = true;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        // Pausing then resuming drives the login screen's resume path, where the flag and token
        // are picked up.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        assertEquals(MainActivity.class, AppRunner.follow(login, 3000, null).getClass());
    }
}
