/*
 * Drives one survey from the survey list through its detail screen into the answering screen,
 * whose WebView loads a local HTML page. It then feeds a WeChat share result back by hand and
 * replays the page's answer post and bridge call. After each step it checks the score ledger and
 * the account total. It ends by passing the answering screen's result to the detail screen and
 * checking the stored answer record and the greyed list row. submitAsThePage reads the user set in
 * setUp, so it only works after setUp.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.widget.MyListView;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.nankang.surveyapp.R;
import com.nankang.surveyapp.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import backend.BackendServer;
import backend.Ledger;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {

    /**
     * Set by setUp; its id and tick go into the posted form and into the ledger lookups.
     */
    private UserLoginResultInfo user;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        // Storage is reported mounted before any screen opens, since the survey page is later read
        // from a file under StorageManager.getDDZDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = Backend.signIn("13800138003", "pass123");
    }

    /** What the survey page's script does on "提交": posts the answers to server + '/qanswer'. */
    private String submitAsThePage(String qid, String answers) throws Exception {
        // Sends by hand the form the page's script would send, so the answer handling is checked
        // without running the page's JavaScript.
        HttpURLConnection c = (HttpURLConnection) new URL("http://answer.example:8080/PTSERVICEV2/qanswer").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // Fields are joined without URL encoding, so qid and answers must already be URL-safe,
            // as the digits "105" and "2" are.
            out.write(("uid=" + user.getUserId() + "&tick=" + user.getTick() + "&source=Android&qid=" + qid
                    + "&answers=" + answers).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void answeringRecordsTheAnswerGreysTheSurveyAndItsShareGivesItsAward() throws Exception {
        MyListView list = TswjActivityTest.openSurveyList();
        QuestionDetailActivity detail = (QuestionDetailActivity) AppRunner.launch(TswjActivityTest.tap(list, 2));
        detail.findViewById(R.id.beginAnswer).performClick();
        final Intent[] started = new Intent[1];
        // The answering screen starts asynchronously, so the test polls for the queued Intent; the
        // one-slot array lets the lambda keep it for the launch and for receiveResult below.
        Backend.waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        QuestionsActivity answering = (QuestionsActivity) AppRunner.launch(started[0]);
        WebView web = (WebView) answering.findViewById(R.id.webView);
        File page = new File(StorageManager.getDDZDirectory(answering), "105.html");
        // The page is loaded from a local file URL built from that directory and "105.html", not
        // from the server.
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());

        // Its share: WeChat's stand-in says it is not installed; a result as WeChat sends it gives the award.
        answering.right_txt.performClick();
        shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView().findViewById(R.id.wxShare).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // A new WXEntryActivity gets a response with errCode 0, which leads to the 5-point award
        // toast; the toast appears asynchronously, hence the wait.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        Backend.waitFor(() -> "获得积分：5".equals(ShadowToast.getTextOfLatestToast()));
        // The one score entry has type 10, and exactly one share is stored at this point.
        assertEquals(10, BackendServer.state().ledger.of(user.getUserId(), Ledger.SCORE).get(0).typeNo);
        assertEquals(1, BackendServer.state().shares().size());

        // The page posts the answers to the stand-in, then calls the app's bridge.
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The page must hold both the post to '/qanswer' and the bridge call, which the test then
        // replays in that order.
        assertTrue(html.contains("server + '/qanswer'") && html.contains("ddz_native.answerComplete()"));
        assertTrue(submitAsThePage("105", "2").contains("\"success\":true"));
        // Its 30 points reach the account, besides the share's 5.
        assertEquals(35, Backend.call("http://api.example:8080/PTSERVICEV2/accinfo").getLong("totalScore"));
        TswjActivityTest.pastThrottle();
        ((QuestionsActivity) shadowOf(web).getJavascriptInterface("ddz_native")).answerComplete();
        AppRunner.settle(200);
        assertTrue(answering.isFinishing());
        // The answering screen's result code is delivered by hand with the original Intent,
        // because the two screens were launched separately; the detail screen then finishes as
        // well.
        shadowOf(detail).receiveResult(started[0], shadowOf(answering).getResultCode(), null);
        assertTrue(detail.isFinishing());

        // The stored answer is looked up by survey id "105" and a date-time string; the first
        // match must carry this user's id and the survey title.
        AnswersInfo record = new DatabaseManagerQuestion(detail).queryData("105", "2026-06-02 20:00:00").get(0);
        assertEquals(String.valueOf(user.getUserId()), record.getUid());
        assertEquals("手机使用时长调查", record.getTitle());
        Backend.waitFor(() -> TswjActivityTest.rows(list).contains("grey:手机使用时长调查 (off)"));
    }
}
