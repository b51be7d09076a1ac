/*
 * Robolectric tests of the task tab in MainActivity against BackendServer. setUp resets the
 * backend, signs in an account, builds MainActivity and opens the task tab, and keeps its
 * pull-to-refresh list for every test. The helpers map task indexes to list rows, which have a
 * header and a footer. pull waits out the screen's 3 s request gap and then drags with a down, two
 * moves and an up. The tests cover paging from 5 to 7 tasks, the colours of a tapped task after a
 * refresh, a request dropped inside the gap, the banner links, stable order among tasks with equal
 * start times, and a login rejected by the backend.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.widget.NotifiableViewFlipper;
import com.bririnix.model.Hp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nankang.surveyapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatTaskActivityTest {

    private MainActivity main;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.signIn("13600136000", "mypass1");
        AppRunner.allowPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linCatTask).performClick();
        AppRunner.settle(500);
        list = (PullToRefreshListView) main.findViewById(R.id.task_listView);
    }

    private ListView rows() {
        return list.getRefreshableView();
    }

    /** The task rows (the list has a header and a footer). */
    private int taskCount() {
        // For example, 7 adapter items hold 5 tasks.
        return rows().getCount() - 2;
    }

    private TextView rowText(int task, int id) {
        // Adding 1 skips the header, and subtracting the first visible position turns an adapter
        // position into an on-screen child index; task 6 with first visible position 3 is child 4.
        return (TextView) rows().getChildAt(task + 1 - rows().getFirstVisiblePosition()).findViewById(id);
    }

    /** A finger drags the list by dy (positive: down) and lets go. */
    private void pull(float dy) throws InterruptedException {
        Thread.sleep(3100); // the screen drops a new request within 3 s of the last one
        drag(dy);
    }

    private void drag(float dy) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events go at 10 ms steps from the list's centre to y, y+dy/2, y+dy and y+dy; for dy
            // -400 the finger moves up 200 and then 400 pixels before letting go.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], x, y + dy * Math.min(i, 2) / 2, 0));
        }
    }

    @Test
    public void listsPagesOfTasksWithBannersAndRemembersATappedTask() throws Exception {
        // The first page holds 5 tasks, and the first row shows the first task's name, price and
        // remaining count.
        Backend.waitFor(() -> taskCount() == 5);
        assertEquals("拍摄门店海报", rowText(0, R.id.name).getText().toString());
        assertEquals("2.50元", rowText(0, R.id.money).getText().toString());
        assertEquals("剩余91", rowText(0, R.id.count).getText().toString());

        rows().setSelection(rows().getCount() - 1);
        AppRunner.settle(200);
        // Pulling up from the last row loads the next page, which adds 2 tasks for 7 in all.
        pull(-400);
        Backend.waitFor(() -> taskCount() == 7);
        rows().setSelection(rows().getCount() - 1);
        AppRunner.settle(700);
        assertEquals("已下架", rowText(6, R.id.count).getText().toString());
        // The row of task 6 is passed back as the recycled view for adapter position 1 (task 0),
        // and the count colour of the returned view is checked.
        View reused = rows().getAdapter().getView(1, (View) rowText(6, R.id.count).getParent(), rows());
        assertEquals(Color.parseColor("#888888"), ((TextView) reused.findViewById(R.id.count)).getCurrentTextColor());

        rows().setSelection(0);
        AppRunner.settle(200);
        // Position 2 is task 1 because the header sits at 0; its intent must carry taskid 2.
        rows().performItemClick(rows().getChildAt(2), 2, 2);
        Intent explain = shadowOf(main).getNextStartedActivity();
        assertEquals(CatTaskExplainActivity.class.getName(), explain.getComponent().getClassName());
        assertEquals(2, explain.getIntExtra("taskid", 0));
        pull(400);
        Backend.waitFor(() -> taskCount() == 5);
        AppRunner.settle(200);
        // With the list at the top, child 2 is the tapped task 1 and child 1 is task 0; after the
        // refresh the tapped row keeps the darker shade.
        assertEquals(Color.parseColor("#F9DFDC"), ((ColorDrawable) rows().getChildAt(2).getBackground()).getColor());
        assertEquals(Color.parseColor("#F9F2F1"), ((ColorDrawable) rows().getChildAt(1).getBackground()).getColor());
        rows().setSelection(rows().getCount() - 1);
        AppRunner.settle(600);
        drag(-400); // within 3 s of the refresh: dropped, so the next pull still asks for the second page
        AppRunner.settle(600);
        rows().setSelection(rows().getCount() - 1);
        AppRunner.settle(200);
        pull(-400);
        // This pull still loads 2 more tasks, showing that the dropped drag did not advance the
        // page.
        Backend.waitFor(() -> taskCount() == 7);

        NotifiableViewFlipper banners = (NotifiableViewFlipper) main.findViewById(R.id.tak_viewFlipper);
        for (int tab : new int[] {R.id.linMall, R.id.linCatTask}) { // another tab and back: init() runs again
            main.findViewById(tab).performClick();
            AppRunner.animate(main, 1000);
        }
        AppRunner.settle(2000);
        assertEquals(2, banners.getChildCount());
        // Displayed child i links to .../40(i+1).html; child 0 gives 401.html.
        String shown = "http://www.example/hot/40" + (banners.getDisplayedChild() + 1) + ".html";
        long t = 0;
        // A down and an up at the same point 50 ms apart make a tap, which opens HotDetailActivity
        // with the shown banner's Hp.
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals(HotDetailActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals(shown, ((Hp) hot.getSerializableExtra("hp")).getTargetUrl());

        ((View) list.getParent()).findViewById(R.id.right_txt).performClick();
        assertEquals(MyCatTasksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tasksOfTheSameTimeKeepTheirPlacesWhenMoreAreLoaded() throws Exception {
        com.google.gson.JsonArray tasks = backend.BackendServer.state().seed("catTasks").getAsJsonArray();
        for (int i = 0; i < 2; i++) {
            // The first two seed tasks get the same begintime, and the list is then pulled down so
            // that it reloads them.
            tasks.get(i).getAsJsonObject().addProperty("begintime", "2025-06-02 09:00:00");
        }
        backend.BackendServer.state().putSeed("catTasks", tasks);
        pull(400);
        // The first row showing the new date means the refreshed list has arrived.
        Backend.waitFor(() -> rowText(0, R.id.date).getText().toString().equals("2025-06-02"));
        // The order of the two equal-time tasks is recorded, and after the second page loads it
        // must still be the same.
        String top = rowText(0, R.id.name).getText() + " " + rowText(1, R.id.name).getText();
        rows().setSelection(rows().getCount() - 1);
        AppRunner.settle(600);
        pull(-400);
        Backend.waitFor(() -> taskCount() == 7);
        rows().setSelection(0);
        AppRunner.settle(200);
        assertEquals(top, rowText(0, R.id.name).getText() + " " + rowText(1, R.id.name).getText());
    }

    @Test
    public void anExpiredLoginShowsTheStandInsMessage() {
        Backend.waitFor(() -> taskCount() == 5);
        // Clearing the tick of the first account makes the backend reject the next request; the
        // toast must carry its message while the 5 rows stay on screen.
        backend.BackendServer.state().accounts().get(0).tick = null;
        ShadowToast.reset();
        // The test method declares no exceptions, so the InterruptedException from pull is
        // rethrown as a failure.
        try {
            pull(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(5, taskCount());
        assertTrue(main.findViewById(R.id.task_listView).isShown());
    }
}
