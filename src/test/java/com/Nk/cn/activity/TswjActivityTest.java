/*
 * Tests the survey list on the main screen's home tab. It covers how banner rows are interleaved
 * with surveys, how answered surveys are greyed and disabled, how pulls and broadcasts reload the
 * list, and how a banner tap awards its score. The package-visible static helpers open the list,
 * render rows as short strings, tap rows and pull the list. Each test starts from a fresh backend
 * with one signed-in user and changes seeds or answers. It then polls with Backend.waitFor, since
 * loads finish later.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.widget.MyListView;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Hp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;
import backend.State;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TswjActivityTest {

    /**
     * Login result of the user signed in by setUp; its id records answers and reads the score
     * ledger.
     */
    private UserLoginResultInfo user;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        user = Backend.signIn("13800138001", "pass123");
    }

    /** The main screen opened after a login; its home tab shows the survey list. */
    static MyListView openSurveyList() throws Exception {
        // The tests share one process: the screens of earlier tests, never destroyed, stay registered
        // with LocalBroadcastManager's process-wide instance. A phone's new process starts without them.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the static singleton field through reflection makes the next getInstance build
        // a new instance with no receivers.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fragment is a child of the IndexActivity fragment, so both fragment managers
        // are searched; if nothing matches, frg stays null and the next line throws.
        TswjActivity frg = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexActivity) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof TswjActivity) {
                        frg = (TswjActivity) c;
                    }
                }
            }
        }
        MyListView list = (MyListView) frg.getView().findViewById(R.id.listView);
        // Position 0 is the refresh header, so a count above 1 means at least one real row has
        // arrived.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** Each row as the user sees it: "hot" for a banner, else the title ("grey:" when greyed). */
    static List<String> rows(MyListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // Starts at 1 to skip the refresh header.
        for (int i = 1; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.title);
            // Banner rows have no title view.
            if (title == null) {
                rows.add("hot");
            } else {
                // A row counts as grey only when the title colour matches and the end rating is
                // visible; a disabled row also gets " (off)", so an answered survey reads "grey:"
                // plus its title plus " (off)".
                boolean grey = title.getCurrentTextColor() == 0xFF996862 && row.findViewById(R.id.endRating).getVisibility() == View.VISIBLE;
                rows.add((grey ? "grey:" : "") + title.getText() + (a.isEnabled(i) ? "" : " (off)"));
            }
        }
        return rows;
    }

    /** Taps the survey list's row (0 = the first under the refresh header); returns the screen it opens. */
    static Intent tap(MyListView list, int row) {
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        // Adding 1 skips the header; the same value is passed as position and as id.
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
        final Intent[] next = new Intent[1];
        // Assigns inside the condition to keep the intent found, since getNextStartedActivity
        // removes it from the queue.
        Backend.waitFor(() -> (next[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The user pulls the list down from its top and lets go. */
    static void pull(MyListView list) {
        long t = SystemClock.uptimeMillis();
        // A 290-pixel drag from y 10 to y 300 is fed as down, move and up events straight to
        // onTouchEvent.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** The list sends one request per 3 s (a real-time check); waits that long. */
    static void pastThrottle() throws InterruptedException {
        // Sleeps 100 ms past the 3 s so the next request is not ignored.
        Thread.sleep(3100);
    }

    static State.Answer answered(UserLoginResultInfo user, int qid) {
        return new State.Answer(user.getUserId(), qid, "", 2, 20, "积分", "", "1");
    }

    /**
     * Builds n valid banners numbered from 1, with image and target page numbered to match, so a
     * tapped banner is known by its target.
     */
    private static JsonArray banners(int n) {
        JsonArray a = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("hotPoint", i);
            b.addProperty("imgName", "http://www.survey.example/hot/" + i + ".png");
            b.addProperty("isValid", 1);
            b.addProperty("targetUrl", "http://www.survey.example/hot/" + i + ".html");
            a.add(b);
        }
        return a;
    }

    /**
     * The banner reaches the opened screen as the serializable extra "hp".
     */
    private static String hotPage(Intent hot) {
        return ((Hp) hot.getSerializableExtra("hp")).getTargetUrl();
    }

    @Test
    public void listShowsBannersAtEveryFourthRowGreysAnsweredSurveysAndReloads() throws Exception {
        // One survey is answered before the first load, so one row loads greyed and disabled.
        BackendServer.state().addAnswer(answered(user, 106));
        MyListView list = openSurveyList();
        // Banners sit at rows 0 and 4 with three surveys between them, and the greyed survey comes
        // last.
        assertEquals(Arrays.asList("hot", "居民出行方式调查", "手机使用时长调查", "网购习惯小调查", "hot",
                "办公软件使用情况（电脑作答）", "合作方：早餐口味调查", "grey:手机游戏偏好 (off)"), rows(list));

        // A survey published meanwhile: a pull within 3 s of the last load is ignored, a later one shows it.
        JsonArray surveys = BackendServer.state().seed("surveys").getAsJsonArray();
        // Copies an existing survey, so only the id, title and check time differ from a row
        // already shown.
        JsonObject fresh = surveys.get(0).deepCopy().getAsJsonObject();
        fresh.addProperty("questionnaireId", 107);
        fresh.addProperty("title", "新发布的问卷");
        fresh.addProperty("checkDateTime", "2026-06-05 08:00:00");
        surveys.add(fresh);
        BackendServer.state().putSeed("surveys", surveys);
        // This pull comes within 3 s of the first load, so the list stays at 8 rows.
        pull(list);
        AppRunner.settle(1000);
        assertEquals(8, rows(list).size());
        pastThrottle();
        pull(list);
        // With nine rows, the new survey takes the first survey row while banners keep rows 0 and
        // 4.
        Backend.waitFor(() -> rows(list).size() == 9);
        assertEquals(Arrays.asList("hot", "新发布的问卷", "居民出行方式调查", "手机使用时长调查", "hot"), rows(list).subList(0, 5));

        // The refresh broadcast (the answering screen's) reloads it: a survey answered is greyed.
        BackendServer.state().addAnswer(answered(user, 105));
        // Waits past the throttle first, because the broadcast also triggers a request.
        pastThrottle();
        // Sends the screen's own local broadcast with refreshlistCode 1.
        LocalBroadcastManager.getInstance(AppRunner.app()).sendBroadcast(
                new Intent(TswjActivity.LOCAL_BROADCAST_FILTER).putExtra("refreshlistCode", 1));
        Backend.waitFor(() -> rows(list).contains("grey:手机使用时长调查 (off)"));
    }

    @Test
    public void bannersTakeEveryFourthRowWhileTheyLastAndNoneRepeats() throws Exception {
        // With one banner only row 0 is a banner, and all six surveys follow it.
        BackendServer.state().putSeed("hotBanners", banners(1));
        assertEquals(Arrays.asList("hot", "居民出行方式调查", "手机使用时长调查", "网购习惯小调查", "手机游戏偏好",
                "办公软件使用情况（电脑作答）", "合作方：早餐口味调查"), rows(openSurveyList()));

        JsonArray surveys = BackendServer.state().seed("surveys").getAsJsonArray();
        JsonArray two = new JsonArray();
        two.add(surveys.get(0));
        two.add(surveys.get(1));
        BackendServer.state().putSeed("surveys", two);
        BackendServer.state().putSeed("hotBanners", banners(3));
        MyListView list = openSurveyList();
        // Two surveys and three banners: banners take rows 0 and 3, and the last banner follows at
        // row 4 with no survey between.
        assertEquals(Arrays.asList("hot", "居民出行方式调查", "网购习惯小调查", "hot", "hot"), rows(list));
        // Taps on rows 3 and 4 open banners 2 and 3, so no banner is shown twice.
        assertEquals("http://www.survey.example/hot/2.html", hotPage(tap(list, 3)));
        assertEquals("http://www.survey.example/hot/3.html", hotPage(tap(list, 4)));
    }

    @Test
    public void hotBannerGivesItsDailyScoreOnceAndShowsItsPage() throws Exception {
        MyListView list = openSurveyList();
        // Row 0 is the first banner; its first read carries a score of 5 in the intent.
        Intent hot = tap(list, 0);
        assertEquals("5", hot.getStringExtra("score"));
        HotDetailActivity page = (HotDetailActivity) AppRunner.launch(hot);
        assertEquals("阅读热点资讯，获得积分+5", ShadowToast.getTextOfLatestToast());
        assertEquals("http://www.survey.example/hot/1.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Backend.page("http://www.survey.example/hot/1.html").contains("<h3>答问卷赚积分攻略</h3>"));
        assertEquals(7, BackendServer.state().ledger.of(user.getUserId(), Ledger.SCORE).get(0).typeNo);

        Intent again = tap(list, 4);
        assertNull(again.getStringExtra("score"));
        assertEquals("http://www.survey.example/hot/2.html", hotPage(again));
        // The second banner carries no score and the ledger still holds one score record, so the
        // daily award is given once.
        assertEquals(1, BackendServer.state().ledger.of(user.getUserId(), Ledger.SCORE).size());
    }

    @Test
    public void bannersAnsweringAfterTheSurveysStillTakeTheirRows() throws Exception {
        // The hot list's reply comes only after the phone surveys' (/qlts) reply is in.
        final ProxySelector given = ProxySelector.getDefault();
        // The latch opens when the /qlts request asks for its proxy; the default selector is
        // consulted for each URL connection, so it can hold one request back until another is
        // under way.
        final CountDownLatch qlts = new CountDownLatch(1);
        final Thread[] qltsThread = new Thread[1];
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    if (uri.getPath().endsWith("/qlts")) {
                        // Records the /qlts request's thread and releases the latch.
                        qltsThread[0] = Thread.currentThread();
                        qlts.countDown();
                    } else if (uri.getPath().endsWith("/hotlist") && qlts.await(15, TimeUnit.SECONDS)) {
                        // The /hotlist request waits up to 15 s for /qlts to start, then up to 15
                        // s for that thread to end, so the banner reply comes after the survey
                        // reply.
                        qltsThread[0].join(15000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt becomes an assertion failure, because select cannot throw a
                    // checked exception.
                    throw new AssertionError(e);
                }
                // Hands the choice to the saved selector, so the actual proxy is unchanged.
                return given.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            // Banners still take rows 0 and 4 even though their data arrived last.
            assertEquals(Arrays.asList("hot", "居民出行方式调查", "手机使用时长调查", "网购习惯小调查", "hot",
                    "手机游戏偏好", "办公软件使用情况（电脑作答）", "合作方：早餐口味调查"), rows(openSurveyList()));
        } finally {
            // Restoring in finally keeps the delaying selector away from later tests, even when
            // the assertion fails.
            ProxySelector.setDefault(given);
        }
    }
}
