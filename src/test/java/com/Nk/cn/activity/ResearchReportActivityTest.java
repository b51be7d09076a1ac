/*
 * Tests the research report tab and the report detail screen. The first test finds the report
 * fragment inside MainActivity, checks the list order and the detail WebView URL built from the
 * user's tick and id, then shares through four channels. For each channel it feeds that SDK's
 * success result back by hand and waits for the award toast. The ledger must then hold one award
 * per channel, in order, and four shares of report 9. The second test opens a detail directly and
 * checks the link handed to the Weibo share screen. share and awarded need detail to be set first.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.widget.MyListView;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Report;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.vellarex.SinaShareActivity;

import backend.BackendServer;
import backend.Ledger;
import backend.State;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResearchReportActivityTest {

    private UserLoginResultInfo user;
    /**
     * Set by each test before share runs; share clicks its right_txt.
     */
    private ResearchReportDetailActivity detail;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        user = Backend.signIn("13800138004", "pass123");
    }

    /**
     * Reads a private field by reflection; used in a chain to reach the QQ share helper's
     * listener.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps an entry of the share popup; returns the toast that the phone without the app shows. */
    private String share(int entry) {
        // Reset so the text read after the click comes only from this share.
        ShadowToast.reset();
        detail.right_txt.performClick();
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void awarded(String toast) {
        // Waits for the given award toast, then clears it so the next call cannot match this one.
        Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void reportsComeNewestFirstOpenTheirPageAndEachShareGivesItsAward() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbReport).performClick();
        AppRunner.settle(300);
        ResearchReportActivity reports = null;
        // The report fragment is a child of a top-level fragment, so both levels of fragment
        // managers are searched.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof ResearchReportActivity) {
                    reports = (ResearchReportActivity) c;
                }
            }
        }
        MyListView list = (MyListView) reports.getView().findViewById(R.id.report_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        ListAdapter a = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        // Position 0 is skipped; report rows start at 1, and the click on position 1 below opens
        // the first title.
        for (int i = 1; i < a.getCount(); i++) {
            titles.add(((TextView) a.getView(i, null, list).findViewById(R.id.repor_title)).getText().toString());
        }
        assertEquals(Arrays.asList("2026年大学生就业意向报告", "城市通勤报告", "2026年一季度网购报告"), titles);

        list.performItemClick(a.getView(1, null, list), 1, 1);
        detail = (ResearchReportDetailActivity) AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
        // The URL carries report id 9, the tick, a fixed ocode, the user id and the title
        // URL-encoded as UTF-8.
        assertEquals("http://www.survey-host.example/html5/WeReport/report/reportDetail.aspx?id=9&t=" + user.getTick()
                + "&ocode=HYZX&userid=" + user.getUserId() + "&title=" + URLEncoder.encode("2026年大学生就业意向报告", "UTF-8"),
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = Backend.page(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page.contains("<h3>2026年大学生就业意向报告</h3>") && page.contains("六成受访学生"));
        // Report index 1 in the server's list has a pvCount of 861.
        assertEquals(861, Backend.call("http://ptservice.example:8080/PTSERVICEV2/reportlts").getJSONObject("extInfo")
                .getJSONArray("reportList").getJSONObject(1).getLong("pvCount"));

        // Weibo: not installed; once installed, its share screen gets the result as Weibo sends it.
        assertEquals("未安装新浪微博客户端", share(R.id.sinaShare));
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // With a package named com.sina.weibo installed, the second tap starts the Weibo share
        // screen instead of showing the toast.
        shadowOf(AppRunner.app().getPackageManager()).installPackage(weibo);
        share(R.id.sinaShare);
        Intent sina = shadowOf(detail).getNextStartedActivity();
        assertEquals("9", sina.getStringExtra("reportId"));
        BaseResponse ok = new BaseResponse();
        ((SinaShareActivity) AppRunner.launch(sina)).onResponse(ok);
        awarded("获得积分：5");

        // QQ: the stand-in reports an error; the result as QQ sends it goes to the listener it registered.
        assertEquals("分享失败", share(R.id.qqShare));
        ((IUiListener) field(field(detail, "qzShare"), "shareListener")).onComplete(new JSONObject());
        awarded("获得积分：5");

        // WeChat and Moments: not installed; the result as WeChat sends it to WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // One default response object is used for both WeChat entries; the wxShare entry awards 5
        // points and the Moments entry 8.
        for (int entry : new int[] {R.id.wxShare, R.id.wexFriendsShare}) {
            assertEquals("未安装微信客户端", share(entry));
            Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
            awarded(entry == R.id.wxShare ? "获得积分：5" : "获得积分：8");
        }

        List<Integer> types = new ArrayList<Integer>();
        for (Ledger.Entry award : BackendServer.state().ledger.of(user.getUserId(), Ledger.SCORE)) {
            types.add(award.typeNo);
        }
        // Award types in ledger order: Weibo 21, QQ 5, WeChat 11, Moments 16.
        assertEquals(Arrays.asList(21, 5, 11, 16), types);
        // Shares are stored asynchronously, so the count is polled; each stored share must name
        // report 9.
        Backend.waitFor(() -> BackendServer.state().shares().size() == 4);
        for (State.Share s : BackendServer.state().shares()) {
            assertEquals("9", s.reportId);
        }
    }

    @Test
    public void aSharedLinkCarriesNoLoginAndATitleKeepsItsPercentAndPlus() throws Exception {
        Report report = new Report();
        report.setReportId(9);
        report.setTitle("满意度100%+报告");
        // The Report travels as the "report" extra, so the list is not needed.
        detail = (ResearchReportDetailActivity) AppRunner.launch(
                new Intent(AppRunner.app(), ResearchReportDetailActivity.class).putExtra("report", report));
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(AppRunner.app().getPackageManager()).installPackage(weibo);
        share(R.id.sinaShare);
        Intent sina = shadowOf(detail).getNextStartedActivity();
        // The title reaches the share screen unchanged, % and + included, and the link carries
        // only id and Outside=1, with no tick or user id.
        assertEquals("满意度100%+报告", sina.getStringExtra("title"));
        String url = "http://www.survey-host.example/html5/WeReport/report/reportDetail.aspx?id=9&Outside=1";
        assertEquals(url, sina.getStringExtra("url"));
        assertTrue(Backend.page(url).contains("<h3>2026年大学生就业意向报告</h3>"));
    }
}
