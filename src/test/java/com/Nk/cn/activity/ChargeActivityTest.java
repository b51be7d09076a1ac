/*
 * Robolectric tests of the withdrawal screen. setUp signs a user in and records 60 in that user's
 * ledger. profile puts payment details and a minimum of 10 into GlobalVarManager. exchange enters
 * an amount and an SMS code, confirms in the alert and returns the toast that follows. The first
 * test reaches the screen from the account tab and follows the new balance back to the tab. The
 * second test launches the screen directly and walks through the refusals.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.model.UserAccount;
import com.bririnix.model.VerInfo;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private static final String PHONE = "13500135003";
    private long uid;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        uid = Backend.signIn(PHONE).getUserId();
        // The 60 recorded here is the balance that the screens show and that 50 is withdrawn from.
        BackendServer.state().ledger.addAnswer(uid, "问卷A", 60, 0, 1);
    }

    /** What /uinfo and /sysinfo hand the app: the payment details and the minimum amount. */
    private void profile(String payAccount) {
        UserDetailResultInfo detail = new UserDetailResultInfo();
        detail.setMobile(PHONE);
        detail.setPayAccount(payAccount);
        detail.setRealName("张三");
        VerInfo ver = new VerInfo();
        ver.setExchangeMin(10);
        SysInfoResultInfo sys = new SysInfoResultInfo();
        sys.setVerInfo(ver);
        GlobalVarManager.getInstance(AppRunner.app()).setUserDetailResultInfo(detail);
        GlobalVarManager.getInstance(AppRunner.app()).setSysInfoResultInfo(sys);
    }

    private String exchange(Activity charge, String amount, String code) {
        ((EditText) charge.findViewById(R.id.unitNum)).setText(amount);
        ((EditText) charge.findViewById(R.id.phCode)).setText(code);
        // Reset so that the wait below sees only this attempt's toast.
        ShadowToast.reset();
        charge.findViewById(R.id.right_txt).performClick();
        // Every attempt passes through the confirmation dialog, whose sure button is tapped here.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks up ids through the decor view, the same way the View overload does for a fragment's
     * view.
     */
    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void withdrawsFromTheAccountTabAndSharesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linMyAccount).performClick();
        // profile runs after the tab has had a second to load, so its cached details are the ones
        // present when the charge screen opens.
        AppRunner.settle(1000);
        profile("alipay@example.com");
        View tab = null;
        // Walks all fragments and keeps the view of the last MyAccountActivity it finds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MyAccountActivity ? f.getView() : tab;
        }
        tab.findViewById(R.id.charge).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity charge = AppRunner.launch(request);
        assertEquals("￥60", text(charge, R.id.chargeMoney));

        charge.findViewById(R.id.getCode).performClick();
        Backend.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing 50 of 60 with the code the backend sent leaves 10, which the screen shows
        // once the balance is read again.
        assertEquals("兑换申请已经提交。", exchange(charge, "50", BackendServer.state().smsCode(PHONE)));
        Backend.waitFor(() -> text(charge, R.id.chargeMoney).equals("￥10"));

        // After the withdrawal a share popup is shown. Its share button reports that the client is
        // not installed. A share response delivered to the entry activity then grants 20 points.
        View share = shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.wxShare).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(shared);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("获得积分：20"));

        // Cancelling the charge screen's result returns to the tab, which then shows 10.00
        // available and 50.00 under audit.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        View bonus = tab;
        Backend.waitFor(() -> text(bonus, R.id.chargeAmount).equals("可使用\n￥10.00"));
        assertEquals("审核中\n￥50.00", text(tab, R.id.auditAmount));
    }

    @Test
    public void refusesWhatTheRulesForbid() throws Exception {
        // With an empty pay account, tapping the amount field sends the user to edit their info.
        profile("");
        UserAccount account = new UserAccount();
        account.setChargeAmount(60);
        Activity charge = AppRunner.launch(new Intent(AppRunner.app(), ChargeActivity.class)
                .putExtra("userAccount", account));
        charge.findViewById(R.id.unitNum).performClick();
        assertEquals(EditInfoActivity.class.getName(),
                shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
        charge.findViewById(R.id.btnExchangeRule).performClick();
        assertEquals(ExchangeRuleActivity.class.getName(),
                shadowOf(charge).getNextStartedActivity().getComponent().getClassName());

        profile("alipay@example.com");
        // The refusals are checked in this order: 5 is below the minimum of 10, 25 is not a
        // multiple of 10, and code 1 is wrong. 70 exceeds 60 with or without spaces around it.
        // 99999999990 is beyond the int range and gets the prompt asking for an amount.
        assertEquals("最小金额为10", exchange(charge, "5", "1"));
        assertEquals("兑换金额必须为10的整数倍", exchange(charge, "25", "1"));
        assertEquals("验证码错误", exchange(charge, "50", "1"));
        charge.findViewById(R.id.getCode).performClick();
        Backend.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可兑换金额不足", exchange(charge, "70", BackendServer.state().smsCode(PHONE)));
        assertEquals("可兑换金额不足", exchange(charge, " 70 ", BackendServer.state().smsCode(PHONE)));
        assertEquals("请输入兑换金额！", exchange(charge, "99999999990", "1"));
        // None of the refused attempts may reach the ledger, so the amount under audit stays 0.
        assertEquals(0, BackendServer.state().ledger.totals(uid).auditAmount, 0);
    }
}
