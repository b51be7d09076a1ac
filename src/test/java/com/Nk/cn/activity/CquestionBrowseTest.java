/*
 * Robolectric tests of the questionnaire module. They cover paging the list, the detail screen,
 * answering and then reviewing answers, comments and reports, the wish wall, per-option
 * statistics, the weekly ranking and the first-visit agreement. Fixtures are written straight into
 * the backend state: accounts, questionnaires, picture files, answers, comments and judges.
 * Screens are then driven by taps, simulated drags and waits, and each following screen is
 * launched from the intent the previous one started. Several tests sleep just over 3 s between
 * pulls or resumes, because a repeated request inside that window is dropped.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.widget.MyViewPager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.elrono.Md5Code;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.CqApi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CquestionBrowseTest {

    /**
     * me is the logged-in user; other is the author of most of the fixtures.
     */
    private UserLoginResultInfo me;
    private long other;

    /** A user who logged in as the login screen does (stored login and the app's cache). */
    static UserLoginResultInfo logIn(String lgn) {
        // The account is created with the Md5Code.Encryption form of the password and then logged
        // in through Backend.
        BackendServer.state().addAccount(lgn, Md5Code.Encryption("pass1"), lgn, null, null);
        UserLoginResultInfo info = Backend.login(lgn, "pass1");
        LoginInfo.writeUserInfo(AppRunner.app(), info);
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(info);
        return info;
    }

    /** A questionnaire published at the stand-in; each question is "title[@picture URL]|option|option...". */
    static CqApi.Cq publish(long creator, String title, long minutesAgo, String... questions) {
        return publish(creator, title, "", minutesAgo, questions);
    }

    /**
     * Builds the content JSON by hand. Each question gets seq counting from 1, the title from the
     * text before @, thumb from the text after @ or empty, and options numbered from 1. For
     * example, "Q|A|B" becomes seq 1, title Q, empty thumb and options 1:A and 2:B. Nothing is
     * escaped, so text containing quotes or backslashes would break the JSON.
     */
    static CqApi.Cq publish(long creator, String title, String icon, long minutesAgo, String... questions) {
        StringBuilder sb = new StringBuilder("{\"cq_title\":\"" + title + "\",\"cq_content\":[");
        for (int i = 0; i < questions.length; i++) {
            String[] q = questions[i].split("\\|");
            String[] t = q[0].split("@");
            sb.append(i == 0 ? "" : ",").append("{\"seq\":").append(i + 1).append(",\"title\":\"").append(t[0])
                    .append("\",\"thumb\":\"").append(t.length > 1 ? t[1] : "").append("\",\"picture\":\"\",\"options\":[");
            for (int j = 1; j < q.length; j++) {
                sb.append(j == 1 ? "" : ",").append("{\"opt_seq\":").append(j).append(",\"opt_ctn\":\"").append(q[j]).append("\"}");
            }
            sb.append("]}");
        }
        CqApi.Cq cq = CqApi.publish(BackendServer.state(), creator, title, "memo of " + title, icon, sb + "]}");
        // createdAt moves back by minutesAgo times 60000 ms, so a larger value sorts as older; the
        // list tests use this to fix the newest-first order.
        cq.createdAt -= minutesAgo * 60000;
        return cq;
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Backend.fresh();
        AppRunner.allowPermissions();
        // The password x is stored as given; this account is never logged in.
        other = BackendServer.state().addAccount("writer", "x", "writer", null, null).userId;
        me = logIn("13900139000");
    }

    /** The page that an X5 web view (its stand-in hosts a system web view) last loaded. */
    static String x5Url(Activity a, int id) {
        return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) a.findViewById(id)).getChildAt(0)).getLastLoadedUrl();
    }

    static Activity next() throws Exception {
        // Half a second lets the click handler and any delayed start run before the started intent
        // is read.
        AppRunner.settle(500);
        return AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    /** A picture that the stand-in holds (and its "_min" twin); returns its URL. */
    static String picture(String name) throws Exception {
        // The same PNG bytes serve as both the picture and its _min thumbnail, stored under their
        // file names in the backend's file map.
        byte[] png = image(Color.BLUE, "png");
        CqApi.data(BackendServer.state()).files.put(name + ".png", png);
        CqApi.data(BackendServer.state()).files.put(name + "_min.png", png);
        return "http://service.example:8080/PTSERVICEV2/cs/img/" + name + ".png";
    }

    /** A small picture file of one colour, as a camera or a server would have it. */
    static byte[] image(int color, String format) throws Exception {
        // Uses java.awt and ImageIO, which run on the JVM, to encode a 300 by 200 image filled
        // with one colour.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(color));
        g.fillRect(0, 0, 300, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static Activity openTabs() throws Exception {
        // Marks the first visit as done, so the tab screen opens without starting the agreement.
        UseInfo.writeFirstCqmi(AppRunner.app(), false);
        Activity main = AppRunner.launch(new Intent(AppRunner.app(), CquestionMainActivity.class));
        AppRunner.settle(1000);
        return main;
    }

    /** The titles of a list's rows. */
    static List<String> titles(View view, int titleId) {
        // Accepts either a plain ListView or a pull-to-refresh wrapper. Reading the wrapped
        // adapter skips header views, so index 0 is the first data row.
        ListView list = view instanceof ListView ? (ListView) view : ((PullToRefreshListView) view).getRefreshableView();
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with a null convertView, so the result covers every adapter row,
            // not only the rows on screen.
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /** Drags the list by dy (down > 0 refreshes, up < 0 loads more) as a finger does. */
    static void pull(PullToRefreshListView view, float dy) {
        // Twenty scrolls of 300 px take the list to its end for an upward pull or its top for a
        // downward one, so the drag reaches the edge it must act on.
        for (int i = 0; i < 20; i++) {
            view.getRefreshableView().scrollListBy(dy < 0 ? 300 : -300);
        }
        long t = SystemClock.uptimeMillis();
        // The touch starts 20 px from the edge being pulled and then moves dy/2 and dy. For dy =
        // -300 and height h, the y values are h-20, h-170, h-320 and h-320.
        float y = dy > 0 ? 20 : view.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, y + (i == 0 ? 0 : dy * Math.min(i, 2) / 2), 0));
        }
        // One second lets the request finish and the adapter update.
        AppRunner.settle(1000);
    }

    /** Opens the list and taps its row (1 = the newest). */
    static Activity openDetail(int row) throws Exception {
        Activity main = openTabs();
        ((PullToRefreshListView) main.findViewById(R.id.qut_listView)).getRefreshableView().performItemClick(null, row, 0);
        Activity detail = next();
        AppRunner.settle(1000);
        return detail;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String clickForToast(Activity activity, int id) {
        return clickForToast(activity.getWindow().getDecorView(), id);
    }

    static String clickForToast(View root, int id) {
        // Reset first so that the wait cannot be met by an older toast.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The question's picture that the screen shows. */
    static android.graphics.drawable.Drawable questionPicture(Activity activity) {
        // The tests read a null drawable as "no picture shown".
        return ((ImageView) activity.findViewById(R.id.quts_gif)).getDrawable();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answerPageByPageSubmitRateThenReviewTheStoredChoices() throws Exception {
        // The first question has a picture and three options; the second has no picture and two
        // options. Option rows show only up to the option count, so linq3 is shown and linq4 is
        // hidden.
        CqApi.Cq cq = publish(other, "早餐", 1, "吃什么@" + picture("bun") + "|包子|油条|豆浆", "喝什么|牛奶|咖啡");
        openDetail(1).findViewById(R.id.qutd_answer).performClick();
        Activity answer = next();
        AppRunner.settle(1000);
        assertEquals("吃什么", text(answer, R.id.quts_title));
        Backend.waitFor(() -> questionPicture(answer) != null);
        assertTrue(shown(answer, R.id.linq3) && !shown(answer, R.id.linq4));
        // Next without a choice is refused with a toast and stays on the first question.
        assertEquals("请做出选择", clickForToast(answer, R.id.quts_next));
        answer.findViewById(R.id.q3).performClick();
        answer.findViewById(R.id.quts_next).performClick();
        assertEquals("喝什么", text(answer, R.id.quts_title));
        assertEquals(null, questionPicture(answer));
        // Without a picture, tapping the picture view must start nothing.
        answer.findViewById(R.id.quts_gif).performClick(); // no picture: nothing to open
        assertEquals(null, shadowOf(AppRunner.app()).getNextStartedActivity());
        // On the last question the end button replaces next, and the third option row is hidden
        // because the question has two options.
        assertTrue(shown(answer, R.id.quts_end) && !shown(answer, R.id.linq3));
        answer.findViewById(R.id.q1).performClick();
        answer.findViewById(R.id.quts_end).performClick();
        AppRunner.settle(1000);
        // The rating dialog's fish button records a judge with t equal to 1 and finishes both the
        // answer screen and the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.fish).performClick();
        AppRunner.settle(1000);
        assertTrue(answer.isFinishing() && CquestionDetailActivity.activity.isFinishing());
        // Answers are stored per user as a JSON array, where cindex is the chosen option's number
        // counting from 1: 3 for the first question and 1 for the second.
        JsonArray stored = JsonParser.parseString(cq.answers.get(me.getUserId())).getAsJsonArray();
        assertEquals(3, stored.get(0).getAsJsonObject().get("cindex").getAsInt());
        assertEquals(1, stored.get(1).getAsJsonObject().get("cindex").getAsInt());
        assertEquals(1, CqApi.data(BackendServer.state()).judges.get(0).t);

        // Opening the same questionnaire again shows the review screen with the stored choices
        // checked.
        openDetail(1).findViewById(R.id.qutd_answer).performClick();
        Activity review = next();
        AppRunner.settle(1000);
        assertEquals(CquestionsAfterActivity.class, review.getClass());
        assertTrue(((RadioButton) review.findViewById(R.id.q3)).isChecked());
        Backend.waitFor(() -> questionPicture(review) != null);
        review.findViewById(R.id.quts_next).performClick();
        assertEquals("喝什么", text(review, R.id.quts_title));
        assertEquals(null, questionPicture(review));
        assertTrue(((RadioButton) review.findViewById(R.id.q1)).isChecked());
    }

    @Test
    public void aFullOrClosedQuestionnaireCannotBeAnswered() throws Exception {
        // Full means maxCount is 1 and one answer from another user id already exists; closed
        // means status 3. In both cases the detail screen offers no answer button.
        CqApi.Cq full = publish(other, "满了", 2, "Q|A|B");
        full.maxCount = 1;
        full.answers.put(other + 100, "[{\"rindex\":1,\"cindex\":1}]");
        publish(other, "结束了", 1, "Q|A|B").status = 3;
        for (int row = 1; row <= 2; row++) {
            Activity detail = openDetail(row);
            assertTrue(shown(detail, R.id.qutd_not_answer) && !shown(detail, R.id.qutd_answer));
        }
        // Here status becomes 3 only after the answer screen has loaded, so submitting is refused
        // with a toast and no dialog.
        CqApi.Cq cq = publish(other, "刚结束", 0, "Q|A|B");
        openDetail(1).findViewById(R.id.qutd_answer).performClick();
        Activity answer = next();
        AppRunner.settle(1000);
        cq.status = 3; // ended while being answered
        answer.findViewById(R.id.q1).performClick();
        ShadowDialog.reset();
        assertEquals("问卷已结束", clickForToast(answer, R.id.quts_end));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Once the questionnaire is open again, the next submit is accepted and exactly one answer
        // is stored, holding the new choice.
        cq.status = 1;
        answer.findViewById(R.id.q2).performClick();
        answer.findViewById(R.id.quts_end).performClick(); // sent again, once
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        JsonArray stored = JsonParser.parseString(cq.answers.get(me.getUserId())).getAsJsonArray();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getAsJsonObject().get("cindex").getAsInt());
    }

    @Test
    public void aCommentShowsOnTheWallAndAReportIsTakenOnce() throws Exception {
        publish(other, "午饭", 1, "Q|A|B");
        Activity detail = openDetail(1);
        detail.findViewById(R.id.qutd_comm).performClick();
        Activity comm = next();
        // An empty comment is refused; a filled one succeeds and closes the comment screen.
        assertEquals("您还没填写吐槽内容", clickForToast(comm, R.id.bu_comment));
        type(comm, R.id.comm_content, "太难选了");
        assertEquals("吐槽成功", clickForToast(comm, R.id.bu_comment));
        assertTrue(comm.isFinishing());
        detail.findViewById(R.id.qutd_opcomms).performClick();
        Activity wall = next();
        AppRunner.settle(1000);
        assertEquals(Arrays.asList("太难选了"), titles(wall.findViewById(R.id.comm_list), R.id.comm_context));
        // The creator column shows the member label with the user's id.
        assertEquals(Arrays.asList("会员:" + me.getUserId() + ":"), titles(wall.findViewById(R.id.comm_list), R.id.comm_creator));

        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(null); // the process was restarted meanwhile
        // The first report is accepted and the second is refused as a repeat; both replies close
        // the report screen.
        String[] replies = {"举报成功，我们会尽快处理", "您已经举报过这份问卷了"};
        for (String reply : replies) {
            detail.findViewById(R.id.qutd_report).performClick();
            Activity report = next();
            type(report, R.id.report_content, "广告");
            assertEquals(reply, clickForToast(report, R.id.report));
            assertTrue(report.isFinishing());
        }
    }

    @Test
    public void aPullUpWithin3sSkipsNoPageAndTheRankingStartsAtTheTopOnResume() throws Exception {
        CqApi.Cq cq = null;
        // Twenty-one questionnaires whose ages shrink with i, so the last one published is the
        // newest and is the one that gets the comments and judges.
        for (int i = 0; i < 21; i++) {
            cq = publish(other, "问卷" + i, 100 - i, "Q|A|B");
        }
        for (int i = 0; i < 21; i++) {
            // Comment i goes to the newest questionnaire. Judge creator 5000+i gets i+1 judges, so
            // the ranking counts run from 21 down to 1.
            cq.comments.add(java.util.Map.of("cid", i, "qid", cq.qid, "creator", other, "createTime", "2024-05-01 10:" + (10 + i) + ":00", "context", "c" + i));
            for (int j = 0; j <= i; j++) {
                CqApi.data(BackendServer.state()).judges.add(new CqApi.Judge(cq.qid, 5000 + i, j, 1, System.currentTimeMillis()));
            }
        }
        Activity wall = AppRunner.launch(new Intent(AppRunner.app(), CquestionCommWallActivity.class).putExtra("qid", cq.qid));
        UseInfo.writeFirstCqmi(AppRunner.app(), false);
        ActivityController<CquestionMainActivity> tabs = Robolectric.buildActivity(CquestionMainActivity.class).setup();
        AppRunner.settle(1000);
        tabs.get().findViewById(R.id.linphb).performClick();
        PullToRefreshListView[] lists = {tabs.get().findViewById(R.id.qut_listView), wall.findViewById(R.id.comm_list),
                tabs.get().findViewById(R.id.rank_listView)};
        int[] ids = {R.id.tv_title, R.id.comm_context, R.id.rank_num};
        // The sleep takes the first pull past the 3 s window, and the second pull is dropped. If
        // the dropped pull had still advanced the page number, the third pull would ask for page
        // 4, and index 20 would not exist among the rows.
        Thread.sleep(3100);
        for (PullToRefreshListView list : lists) {
            pull(list, -300); // the second page
            pull(list, -300); // within 3 s of it: not sent
        }
        Thread.sleep(3100);
        for (PullToRefreshListView list : lists) {
            pull(list, -300); // the third page
        }
        // Row 20 of each list is the oldest questionnaire, the first comment and the smallest
        // ranking count.
        assertEquals(Arrays.asList("问卷0", "c0", "x  1"),
                Arrays.asList(titles(lists[0], ids[0]).get(20), titles(lists[1], ids[1]).get(20), titles(lists[2], ids[2]).get(20)));
        Thread.sleep(3100);
        // A resume after the window reloads the ranking from page one, so the top rows hold the
        // largest counts.
        tabs.pause().resume();
        AppRunner.settle(1000);
        assertEquals(Arrays.asList("x  21", "x  20"), titles(lists[2], ids[2]).subList(0, 2));
    }

    @Test
    public void theWishWallDrawsAnotherUsersWishAndMakesOne() throws Exception {
        openTabs().findViewById(R.id.wish).performClick();
        Activity wish = next();
        // With no wishes from others the wall shows its empty text; once another user's wish is
        // added, the next draw shows that wish.
        wish.findViewById(R.id.wish_but).performClick();
        AppRunner.settle(1000);
        assertEquals("我不要告诉你", text(wish, R.id.wish_tv));
        CqApi.data(BackendServer.state()).wishes.add(new Object[] {other, "想去看海"});
        wish.findViewById(R.id.wish_but).performClick();
        AppRunner.settle(1000);
        assertEquals("想去看海", text(wish, R.id.wish_tv));
        // An empty wish is refused. A filled one succeeds, clears the field and is stored after
        // the other user's wish.
        assertEquals("骚年你还没说要许的愿望", clickForToast(wish, R.id.wish_sub));
        type(wish, R.id.wish_edit, "考试通过");
        assertEquals("许愿成功", clickForToast(wish, R.id.wish_sub));
        assertEquals("", text(wish, R.id.wish_edit));
        assertEquals("考试通过", CqApi.data(BackendServer.state()).wishes.get(1)[1]);
    }

    @Test
    public void theCreatorSeesTheCountAndShareOfEachOption() throws Exception {
        CqApi.Cq cq = publish(me.getUserId(), "我的问卷", 1, "颜色|红|绿|蓝", "数字|一|二");
        // Question one gets options 1, 1 and 2, which gives counts 2, 1 and 0 and shares of 67%,
        // 33% and 0% (2 of 3 rounds to 67). Question two gets options 2, 1 and 2.
        int[][] choices = {{1, 2}, {1, 1}, {2, 2}};
        for (int i = 0; i < choices.length; i++) {
            cq.answers.put(other + i, "[{\"rindex\":1,\"cindex\":" + choices[i][0] + "},{\"rindex\":2,\"cindex\":" + choices[i][1] + "}]");
        }
        Activity detail = openDetail(1);
        // For the creator, the detail screen offers statistics in place of answering or reporting.
        assertTrue(shown(detail, R.id.qut_info) && !shown(detail, R.id.qutd_answer) && !shown(detail, R.id.qutd_report));
        detail.findViewById(R.id.qut_info).performClick();
        Activity info = next();
        AppRunner.settle(1000);
        // Pages are found by tag, and tag 0 is the first question's page.
        View page = info.findViewById(R.id.cqinfo_pager).findViewWithTag(0);
        assertEquals("颜色", text(page.findViewById(R.id.cqinfo_title)));
        assertEquals(Arrays.asList("2", "1", "0"), titles(page.findViewById(R.id.item_list_view), R.id.cqinfo_sum));
        assertEquals(Arrays.asList("67%", "33%", "0%"), titles(page.findViewById(R.id.item_list_view), R.id.cqinfo_percent));
        ListView options = page.findViewById(R.id.item_list_view); // a row scrolled off and reused
        // Passing row 0's view as the convertView for row 1 checks that a reused row shows row 1's
        // option and not row 0's.
        assertEquals("绿", text(options.getAdapter().getView(1, options.getAdapter().getView(0, null, options), options).findViewById(R.id.cqinfo_cont)));
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(null); // the screen alone, in a restarted process
        // Launched with only the qid and no cached login, the screen must still build its first
        // page.
        Activity again = AppRunner.launch(new Intent(AppRunner.app(), CquestionInfoActivity.class).putExtra("qid", cq.qid));
        Backend.waitFor(() -> again.findViewById(R.id.cqinfo_pager).findViewWithTag(0) != null);
        assertEquals("颜色", text(again.findViewById(R.id.cqinfo_pager).findViewWithTag(0).findViewById(R.id.cqinfo_title)));
    }

    @Test
    public void theRankingCountsThisWeeksFishOrElseShowsThePrizes() throws Exception {
        UseInfo.writeFirstCqmi(AppRunner.app(), false);
        ActivityController<CquestionMainActivity> tabs = Robolectric.buildActivity(CquestionMainActivity.class).setup();
        Activity main = tabs.get();
        AppRunner.settle(1000);
        main.findViewById(R.id.linphb).performClick();
        AppRunner.settle(1000);
        // With no judges this week, the ranking tab shows the prize panel in place of the ranks.
        assertTrue(shown(main, R.id.award_layout) && !shown(main, R.id.rank_layout));
        assertEquals("50元话费", text(main, R.id.one_ans));
        assertTrue(text(main, R.id.issue_time).matches("本期排行榜将于\\d{4}-\\d\\d-\\d\\d发布"));
        // Tapping linwdsp and then resuming loads the prize list. Rows 1 and 2 are the two most
        // recent issues, newest first.
        main.findViewById(R.id.linwdsp).performClick();
        tabs.pause().resume();
        AppRunner.settle(1000);
        List<String> times = titles(main.findViewById(R.id.props_listView), R.id.prize_time);
        assertEquals(3, times.size());
        assertEquals(Arrays.asList("2024-05-13", "2024-05-06"), times.subList(1, 3));
        assertEquals(Arrays.asList("蓝牙耳机", "50元话费"), titles(main.findViewById(R.id.props_listView), R.id.prize_ocont).subList(1, 3));

        // Two judges go to other and one to me, so other ranks first and me second with a count of
        // 1.
        long[] creators = {other, other, me.getUserId()};
        for (int i = 0; i < creators.length; i++) {
            CqApi.data(BackendServer.state()).judges.add(new CqApi.Judge(1, creators[i], 50 + i, 1, System.currentTimeMillis()));
        }
        // Gives me's login the name shown in row 2 and head 5, which appears as the head5
        // drawable.
        RAActivityTest.profile("13900139000", "小鱼", "5");
        // The sleep clears the 3 s window so that the resume fetches the ranking again.
        Thread.sleep(3100);
        tabs.pause().resume(); // the same visit, after the fish were given
        main.findViewById(R.id.linphb).performClick();
        AppRunner.settle(1000);
        assertTrue(shown(main, R.id.rank_layout) && !shown(main, R.id.award_layout));
        // other has no profile, so its row shows the default name.
        assertEquals(Arrays.asList("点点赚用户", "小鱼"), titles(main.findViewById(R.id.rank_listView), R.id.rank_disname));
        assertEquals("2", text(main, R.id.rank_ran));
        assertEquals("x  1", text(main, R.id.rank_number));
        assertEquals(R.drawable.head5, shadowOf(((ImageView) main.findViewById(R.id.rank_head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listPagesNewestFirstAndARowOpensTheDetailAndItsPicture() throws Exception {
        // The eleven plain questionnaires are 99 to 89 minutes old. The pictured one, at 50
        // minutes, is newer than all of them. The first page holds ten rows, so the two oldest
        // land on the second page.
        for (int i = 1; i <= 11; i++) {
            publish(other, "问卷" + i, 100 - i, "Q|A|B");
        }
        String url = picture("pic");
        publish(other, "有图的问卷", url, 50, "Q|A|B");
        UseInfo.writeFirstCqmi(AppRunner.app(), false);
        ActivityController<CquestionMainActivity> tabs = Robolectric.buildActivity(CquestionMainActivity.class).setup();
        Activity main = tabs.get();
        AppRunner.settle(1000);
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.qut_listView);
        assertEquals(Arrays.asList("有图的问卷", "问卷11", "问卷10", "问卷9", "问卷8", "问卷7", "问卷6", "问卷5", "问卷4", "问卷3"),
                titles(list, R.id.tv_title));
        Thread.sleep(3100);
        pull(list, -300);
        assertEquals(Arrays.asList("问卷2", "问卷1"), titles(list, R.id.tv_title).subList(10, 12));
        Thread.sleep(3100);
        tabs.pause().resume(); // back from a questionnaire's detail: the first page again
        AppRunner.settle(1000);
        assertEquals("有图的问卷", titles(list, R.id.tv_title).get(0));
        // A newer questionnaire, followed by a downward pull after the window, refreshes the list
        // to one page of ten with the new questionnaire first.
        publish(other, "最新问卷", 0, "Q|A|B");
        Thread.sleep(3100);
        pull(list, 300);
        assertEquals(10, titles(list, R.id.tv_title).size());
        assertEquals("最新问卷", titles(list, R.id.tv_title).get(0));

        ListView rows = list.getRefreshableView();
        // Position 2 is now the pictured questionnaire, just below the newest.
        rows.performItemClick(null, 2, 0);
        Activity detail = next();
        AppRunner.settle(1000);
        assertEquals("有图的问卷", text(detail, R.id.qutd_title));
        // The author has no display name, so only the label is shown.
        assertEquals("发布人：", text(detail, R.id.qutd_displayName));
        assertEquals("memo of 有图的问卷", text(detail, R.id.qutd_content));
        detail.findViewById(R.id.qutd_gif).performClick();
        Activity image = next();
        // The MediaStore provider is registered before the long press, so saving to the album has
        // a provider to insert into.
        Robolectric.setupContentProvider(CquestionCreateTest.Media.class, MediaStore.AUTHORITY);
        Backend.waitFor(() -> image.findViewById(R.id.cq_loading).getVisibility() == View.GONE);
        ShadowToast.reset();
        image.findViewById(R.id.cqbi_image).performLongClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one file in the photo directory shows that the picture was saved once.
        assertEquals(1, new File(StorageManager.getPhotoDirectory(image)).list().length);
    }

    @Test
    public void firstVisitShowsTheAgreementAndIntroductionThenTheTabs() throws Exception {
        publish(other, "周末去哪儿", 5, "去哪|山|海");
        // On the first visit, cquest opens the tab screen, which starts the agreement and finishes
        // itself. The agreement's next opens the introduction, and the introduction's next clears
        // the first-visit flag and opens the tabs with five pages.
        MainActivity main = (MainActivity) AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
        AppRunner.settle(1000);
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.cquest).performClick();
        Activity cqMain = next();
        assertEquals(CquestionMainActivity.class, cqMain.getClass());
        Activity protoco = next();
        assertEquals(CquestionProtocoActivity.class, protoco.getClass());
        assertTrue(Backend.page(x5Url(protoco, R.id.cqpr_webView)).contains("<h3>用户协议</h3>"));
        assertTrue(cqMain.isFinishing());
        protoco.findViewById(R.id.cqpr_next).performClick();
        Activity moin = next();
        assertEquals(CquestionMoInActivity.class, moin.getClass());
        assertTrue(Backend.page(x5Url(moin, R.id.cq_webView)).contains("<h3>模块介绍</h3>"));
        moin.findViewById(R.id.cq_next).performClick();
        assertFalse(UseInfo.readFirstCqmi(moin));
        cqMain = next();
        assertEquals(5, ((MyViewPager) cqMain.findViewById(R.id.cqpager)).getAdapter().getCount());
        AppRunner.settle(1000);
        assertTrue(AppRunner.visibleTexts(cqMain.getWindow().getDecorView()).contains("周末去哪儿"));

        // On a later visit no agreement is started, and the pager opens at page 2.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.cquest).performClick();
        cqMain = next();
        AppRunner.settle(1000);
        assertEquals(null, shadowOf(AppRunner.app()).getNextStartedActivity());
        assertEquals(2, ((MyViewPager) cqMain.findViewById(R.id.cqpager)).getCurrentItem());
    }
}
