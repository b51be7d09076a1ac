/*
 * Checks QuestionDetailActivity, opened from rows of the survey list, for native, PC-only and
 * third-party surveys. open reuses one survey list per test, launches the intent that a row tap
 * starts and waits until the detail request has filled result. Native surveys are saved to an HTML
 * file and a download record before QuestionsActivity starts. PC and third-party surveys load a
 * page in an X5 web view, whose system WebView child is read through its shadow. The tests also
 * cover the local broadcast sent when the third-party page finishes and the nine-tap gesture on
 * the hint.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.DatabaseManagerQuestionDownLoad;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.widget.MyListView;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.google.gson.JsonArray;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {

    private UserLoginResultInfo user;
    /**
     * Opened on the first call to open and reused by later calls in the same test.
     */
    private MyListView list;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = Backend.signIn("13800138002", "pass123");
    }

    /** Taps the survey list's row and opens the detail page it starts; waits for /qinfo. */
    private QuestionDetailActivity open(int row) throws Exception {
        if (list == null) {
            list = TswjActivityTest.openSurveyList();
        }
        QuestionDetailActivity d = (QuestionDetailActivity) AppRunner.launch(TswjActivityTest.tap(list, row));
        Backend.waitFor(() -> d.result != null);
        return d;
    }

    /** The system web view inside an X5 web view of the page. */
    private static ShadowWebView web(QuestionDetailActivity d, int id) {
        // The X5 view wraps a system WebView as child 0, whose shadow records the URLs and data it
        // loads.
        return shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) d.findViewById(id)).getChildAt(0));
    }

    private static String text(QuestionDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeSurveyIsDownloadedOnceThenOpensTheAnsweringScreen() throws Exception {
        QuestionDetailActivity d = open(1);
        assertEquals("居民出行方式调查", text(d, R.id.titleQuestion));
        assertEquals("发布：2026-06-03 09:30", text(d, R.id.checkDateTime));
        assertEquals("截止：2030-12-31 23:59", text(d, R.id.dueDate));
        assertEquals("限额：200份", text(d, R.id.maxCount));
        assertEquals("共2题", text(d, R.id.questionCount));
        // The description is loaded as data rather than from a URL, so its HTML is compared
        // directly.
        assertEquals("<p>了解大家每天上下班的出行方式，约需<b>2分钟</b>。</p>",
                web(d, R.id.description).getLastLoadDataWithBaseURL().data);

        d.findViewById(R.id.beginAnswer).performClick();
        // A one-element array lets the lambda store the intent it finds while polling.
        final Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(d).getNextStartedActivity()) != null);
        assertEquals(QuestionsActivity.class.getName(), started[0].getComponent().getClassName());
        File page = new File(StorageManager.getDDZDirectory(d), "101.html");
        // The downloaded page is saved under the survey id with .html and contains a call to the
        // native answerComplete bridge.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("ddz_native.answerComplete()"));
        // The download record keeps the survey's check time, including seconds.
        assertEquals("2026-06-03 09:30:00", new DatabaseManagerQuestionDownLoad(d).queryData("101").get(0).getCheckDatetime());
        // The download's thread ends once it has handed the result on.
        Backend.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
                st -> Arrays.toString(st).contains("QuestionDetailActivity$") && Arrays.toString(st).contains("Looper.loop")));

        // The same version again: it opens at once, without a download.
        page.delete();
        // With the file removed, a new download would write it again, so after a second of
        // settling it must still be absent.
        d.findViewById(R.id.beginAnswer).performClick();
        assertNotNull(shadowOf(d).getNextStartedActivity());
        AppRunner.settle(1000);
        assertFalse(page.exists());

        // A page that the stand-in lacks: the download fails, the spinner goes and nothing opens.
        JsonArray surveys = BackendServer.state().seed("surveys").getAsJsonArray();
        // The fifth seeded survey loses its questions before row 2 is opened, and the test expects
        // that row's download to fail.
        surveys.get(4).getAsJsonObject().remove("questions");
        BackendServer.state().putSeed("surveys", surveys);
        QuestionDetailActivity other = open(2);
        other.findViewById(R.id.beginAnswer).performClick();
        // The loading dialog must close even though the download failed. The extra settle lets any
        // late activity start or toast arrive before the checks.
        Backend.waitFor(() -> !other.loading.isShowing());
        AppRunner.settle(500);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("问卷下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pcAndThirdPartySurveysLoadTheirPagesAndTheThirdPartyEndReloadsTheList() throws Exception {
        // Row 6 is a PC survey: its description is INVISIBLE, and its button loads a tip page with
        // the survey's code in the ocode parameter.
        QuestionDetailActivity pc = open(6);
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.description).getVisibility());
        pc.findViewById(R.id.beginAnswer).performClick();
        assertEquals("http://www.survey.example/survey/pctip.html?ocode=HYZX", web(pc, R.id.thirdWeb).getLastLoadedUrl());
        assertTrue(Backend.page(web(pc, R.id.thirdWeb).getLastLoadedUrl()).contains("<li>办公软件使用情况（电脑作答）</li>"));

        QuestionDetailActivity third = open(7);
        assertEquals("<p>本问卷由合作方提供，答完后自动返回。</p>", web(third, R.id.description).getLastLoadDataWithBaseURL().data);
        third.findViewById(R.id.beginAnswer).performClick();
        // The p parameter is user id, tick and survey id 104 joined by '|' and then URI-encoded.
        String url = "http://www.example/partner/survey.aspx?p=" + Uri.encode(user.getUserId() + "|" + user.getTick() + "|104");
        assertEquals(url, web(third, R.id.thirdWeb).getLastLoadedUrl());

        final int[] reloads = new int[1];
        // Sums the refreshlistCode values sent on the survey list's broadcast filter, so a single
        // broadcast with code 1 gives 1.
        LocalBroadcastManager.getInstance(third).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads[0] += intent.getIntExtra("refreshlistCode", 0);
            }
        }, new IntentFilter(TswjActivity.LOCAL_BROADCAST_FILTER));
        ShadowWebView thirdWeb = web(third, R.id.thirdWeb);
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) third.findViewById(R.id.thirdWeb)).getChildAt(0);
        // Finishing the survey page itself must not ask for a list reload.
        thirdWeb.getWebViewClient().onPageFinished(view, url);
        AppRunner.settle(100);
        assertEquals(0, reloads[0]);
        // Only finishing the service URL with qid=104 sends the reload broadcast.
        thirdWeb.getWebViewClient().onPageFinished(view, "http://api.survey.example:8080/ThirdPartyQnService.ashx?qid=104");
        Backend.waitFor(() -> reloads[0] == 1);
    }

    @Test
    public void nineTapsOnTheHintOpenTheSurveysCourse() throws Exception {
        QuestionDetailActivity d = open(1);
        View hint = d.findViewById(R.id.hint);
        // Eight taps 50 ms apart must not open anything yet; the ninth tap opens the course page.
        for (int i = 0; i < 8; i++) {
            hint.performClick();
            Thread.sleep(50);
        }
        assertNull(shadowOf(d).getNextStartedActivity());
        hint.performClick();
        // The course URL ends with the survey id, 101.html.
        Intent course = shadowOf(d).getNextStartedActivity();
        assertEquals("http://www.survey.example/course/101.html", course.getStringExtra("courseUrl"));
        Questionnaire_promptActivity page = (Questionnaire_promptActivity) AppRunner.launch(course);
        // The prompt screen loads the courseUrl extra into its plain WebView.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://www.survey.example/course/101.html", url);
        assertTrue(Backend.page(url).contains("<h3>居民出行方式调查</h3>"));
    }
}
