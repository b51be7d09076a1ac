/*
 * Checks the daily task screen and the achievement screen, each built directly with Robolectric,
 * against a fresh backend where one user is signed in before each test. Submissions are made
 * through MyCatTasksActivityTest.apply. Each screen is then polled with Backend.waitFor until its
 * asynchronous load shows the expected label, background or toast.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.Nk.cn.Backend;
import com.Nk.cn.util.DateUtils;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.TasksApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The daily tasks (MyTaskActivity) and the task achievement (TaskAchievementActivity): nothing starts them. */
@RunWith(RobolectricTestRunner.class)
public class TaskAchievementActivityTest {

    /**
     * Id of the account signed in by setUp; used to pass a submission directly in the backend
     * state.
     */
    private long uid;

    @Before
    public void setUp() {
        Backend.fresh();
        uid = Backend.signIn("13600136004", "mypass1").getUserId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clears the last toast before the click, so the wait can only end on the toast this tap
     * raises.
     */
    private static String tapForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void dailyTasksCountTodaysSubmissions() throws Exception {
        String first = MyCatTasksActivityTest.apply(3, "13600136004");
        MyTaskActivity daily = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // One submission so far today shows as 1 out of 2 on the task row.
        Backend.waitFor(() -> text(daily, R.id.submit_question).equals("1/2"));
        daily.findViewById(R.id.task_finish).performClick();
        assertTrue(daily.isFinishing());
        // Two today: the row shows the finished art (with its word 已完成), not a count.
        MyCatTasksActivityTest.apply(3, "13600136004");
        MyTaskActivity done = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // Waits on the background rather than the text, because the finished row's label is empty.
        Backend.waitFor(() -> done.findViewById(R.id.submit_question).getBackground() instanceof BitmapDrawable);
        assertEquals("", text(done, R.id.submit_question));

        // Passed by the operators, the task's 10 points reach the account.
        TasksApi.review(BackendServer.state(), uid, first, true);
        // Only the first submission is passed, so the total score of 10 comes from that single
        // task.
        assertEquals(10, Backend.call("http://api.example:8080/PTSERVICEV2/accinfo").getLong("totalScore"));
    }

    @Test
    public void theAchievementIsClaimedOnceAtTwentySubmissions() throws Exception {
        // Twenty submissions reach the threshold, which the screen shows as claim art with an
        // empty label.
        for (int i = 0; i < 20; i++) {
            MyCatTasksActivityTest.apply(3, "13600136004");
        }
        TaskAchievementActivity a = Robolectric.buildActivity(TaskAchievementActivity.class).setup().get();
        Backend.waitFor(() -> text(a, R.id.tv_apply).isEmpty());
        assertTrue(a.findViewById(R.id.tv_apply).getBackground() instanceof BitmapDrawable);
        assertEquals("领取成功", tapForToast(a, R.id.tv_apply));
        // A second tap on the same screen is refused, so the reward is given once.
        assertEquals("奖励已领取过", tapForToast(a, R.id.tv_apply));
        TaskAchievementActivity again = Robolectric.buildActivity(TaskAchievementActivity.class).setup().get();
        // A new screen shows the count 20/20 instead of the claim art once the reward is taken.
        Backend.waitFor(() -> text(again, R.id.tv_apply).equals("20/20"));
        String today = DateUtils.getTodayDate();
        // The bonus list, read through a helper in another test class, holds one achievement
        // reward and one daily task reward, both dated today.
        assertEquals("[任务成就|5元|" + today + ", 每日任务|0.5元|" + today + "]", MyAccount_scoreActivityTest
                .records(MyAccount_BonusActivity.class, R.id.myaccount_bonus_list, 7).toString());
    }
}
