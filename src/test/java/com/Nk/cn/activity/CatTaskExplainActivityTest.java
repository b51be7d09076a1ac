/*
 * Robolectric tests drive the task details screen against the test backend. Each test resets the
 * backend, signs a user in, opens the screen for a task id and waits until the title has loaded.
 * It then taps views and checks which activities start and which applications the backend records.
 * The static helpers open and text are also used by the evidence screen's tests, so both suites
 * rely on the same wait for the title. As the assertions show, task 1 is a photo task with two
 * images, task 2 has an app link, task 4 is full and task 5 has ended.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.TasksApi;

import java.net.URL;
import java.net.URLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CatTaskExplainActivityTest {

    /**
     * Id of the account that setUp signs in, used to read that user's applications back from the
     * backend state.
     */
    private long uid;

    @Before
    public void setUp() {
        // Called before signIn so that the sign-in lands in the state that fresh sets up, not in
        // one left by an earlier test.
        Backend.fresh();
        uid = Backend.signIn("13600136001", "mypass1").getUserId();
    }

    /**
     * Launches the screen with the taskid extra and blocks until the title text is non-empty,
     * which means the details request has returned and filled the views. Each call creates a new
     * activity, so a second open shows whatever the backend holds at that moment.
     */
    static CatTaskExplainActivity open(int taskid) throws Exception {
        Intent intent = new Intent(AppRunner.app(), CatTaskExplainActivity.class).putExtra("taskid", taskid);
        CatTaskExplainActivity a = (CatTaskExplainActivity) AppRunner.launch(intent);
        Backend.waitFor(() -> text(a, R.id.task_title).length() > 0);
        return a;
    }

    /**
     * A ClassCastException here means the id names a view that is not a TextView.
     */
    static String text(CatTaskExplainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity the screen started; if none was started, getComponent on null throws
     * and the test fails.
     */
    private static String started(CatTaskExplainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsATaskAndAppliesForIt() throws Exception {
        CatTaskExplainActivity a = open(1);
        assertEquals("拍摄门店海报", text(a, R.id.task_title));
        assertEquals("2.50元", text(a, R.id.award));
        assertEquals("剩余：91", text(a, R.id.count));
        assertEquals("下架日期：2099-12-31", text(a, R.id.endtime));
        assertEquals("重复执行：否", text(a, R.id.isrepeat));
        assertEquals("审核：3个工作日", text(a, R.id.auditday));
        // getGlobalVisibleRect returns true only when part of the button is actually on screen, so
        // this checks more than that the view exists.
        assertTrue(a.findViewById(R.id.apply).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(2, CatTaskExplainActivity.MAX_IMAGE_SIZE);

        // The grid has one cell per task image. Clicking position 1 must open the pager at index 1
        // with both URLs, and the pager's indicator then shows position plus one over the count,
        // 2/2.
        GridView grid = (GridView) a.findViewById(R.id.grid);
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_position", 0));
        assertArrayEquals(new String[] {"http://images.example:8080/XTGLPT/miaotask/1_1.png",
                "http://images.example:8080/XTGLPT/miaotask/1_2.png"}, pager.getStringArrayExtra("imageUrls"));
        assertEquals("2/2", ((TextView) AppRunner.launch(pager).findViewById(R.id.image_indicator)).getText().toString());

        a.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.retuTask).isShown());
        // The prefix accepts any seconds value from 50 to 59, so small differences in how far the
        // clock advanced still pass.
        AppRunner.settle(1100);
        assertTrue(text(a, R.id.countdown), text(a, R.id.countdown).startsWith("剩余时间：00:59:5"));
        assertFalse(a.findViewById(R.id.apply).isShown());
        // audit 0 marks the application as applied but not yet submitted; the evidence tests
        // expect 1 after submitting.
        assertEquals(0, TasksApi.applications(BackendServer.state(), uid).get(0).audit);
        // A newly opened screen reads the count from the backend again, and that count has dropped
        // from 91 to 90 because of the application.
        assertEquals("剩余：90", text(open(1), R.id.count));

        a.findViewById(R.id.task_link).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals("http://www.example/miaotask/1.html", link.getStringExtra("adurl"));
        String page = shadowOf((WebView) AppRunner.launch(link).findViewById(R.id.task_webView)).getLastLoadedUrl();
        assertTrue(Backend.page(page).contains("<h3>拍摄门店海报</h3>\n<p>到附近的门店拍摄活动海报2张，并写明门店名称。</p>"));
        // isLink is 1 because the task link was opened just before; the evidence tests check that
        // this flag ends up as the application's adlink.
        a.findViewById(R.id.retuTask).performClick();
        Intent evidence = shadowOf(a).getNextStartedActivity();
        assertEquals(CatTaskReturnActivity.class.getName(), evidence.getComponent().getClassName());
        assertEquals(1, evidence.getIntExtra("isLink", 0));
    }

    @Test
    public void appliesWhenTheDetailsDidNotLoad() throws Exception {
        // With the server stopped, the details request fails. The finally block restarts the
        // server even if the launch throws, so the later steps have a backend.
        BackendServer.stop(); // no network while the screen opens
        CatTaskExplainActivity a;
        try {
            a = (CatTaskExplainActivity) AppRunner.launch(new Intent(AppRunner.app(), CatTaskExplainActivity.class).putExtra("taskid", 1));
            // Waiting for the loading dialog to close confirms that the failed request finished
            // before the server comes back.
            Backend.waitFor(() -> !a.loading.isShowing());
        } finally {
            BackendServer.start();
        }
        // Applying after a failed load must still create the application, and a reopened screen
        // then shows the evidence label in place of apply.
        a.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> !a.loading.isShowing());
        assertEquals(0, TasksApi.applications(BackendServer.state(), uid).get(0).audit);
        assertEquals("还差一小步，马上回传证据哦", text(open(1), R.id.apply));
    }

    @Test
    public void anAppTasksLinkHandsItsPackageToTheSystem() throws Exception {
        // Task 2's link is waited for after applying, and only then tapped.
        CatTaskExplainActivity a = open(2);
        a.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.task_link).isShown());
        a.findViewById(R.id.task_link).performClick();
        Activity link = AppRunner.launch(shadowOf(a).getNextStartedActivity());
        ShadowWebView web = shadowOf((WebView) link.findViewById(R.id.task_webView));
        // Opening the loaded URL reads its content type from the backend, which must be the
        // Android package type. The download listener is then called as the web view would call
        // it, and it must start an activity whose data is that URL.
        URLConnection apk = new URL(web.getLastLoadedUrl()).openConnection();
        assertEquals("application/vnd.android.package-archive", apk.getContentType());
        web.getDownloadListener().onDownloadStart(web.getLastLoadedUrl(), "", "", apk.getContentType(), apk.getContentLengthLong());
        assertEquals("http://www.example/miaotask/app.apk", shadowOf(link).getNextStartedActivity().getDataString());
    }

    @Test
    public void showsAnAppliedAFullAndAnEndedTaskAndARefusedApplication() throws Exception {
        // Both screens are opened before either one applies. After the first applies, the second
        // one's tap is refused with a toast, and its loading dialog must close.
        CatTaskExplainActivity first = open(1);
        CatTaskExplainActivity second = open(1);
        first.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> first.findViewById(R.id.retuTask).isShown());
        // Reset so that the wait below can only be met by a toast raised by the second tap.
        ShadowToast.reset();
        second.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已申请过该任务，请回传证据", ShadowToast.getTextOfLatestToast());
        assertFalse(second.loading.isShowing());

        // A screen opened after applying shows the evidence label and a running countdown, and a
        // tap on it goes straight to the evidence screen.
        CatTaskExplainActivity applied = open(1);
        AppRunner.settle(1100);
        assertEquals("还差一小步，马上回传证据哦", text(applied, R.id.apply));
        assertTrue(text(applied, R.id.countdown).startsWith("剩余时间："));
        applied.findViewById(R.id.apply).performClick();
        assertEquals(CatTaskReturnActivity.class.getName(), started(applied));

        // For full and ended tasks the button label is replaced and the button is made
        // unclickable.
        CatTaskExplainActivity full = open(4);
        assertEquals("配额已满", text(full, R.id.apply));
        assertFalse(full.findViewById(R.id.apply).isClickable());
        CatTaskExplainActivity ended = open(5);
        assertEquals("已下架", text(ended, R.id.apply));
        assertFalse(ended.findViewById(R.id.apply).isClickable());
    }
}
