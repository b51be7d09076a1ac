/*
 * Checks MyCatTasksActivity, whose pager holds one list fragment per section of the user's applied
 * tasks. Tasks are applied for, and optionally submitted, through the task API before the activity
 * is built, so its first load already sees them. The helpers then switch the pager, find the
 * fragment by its sectionNumber argument and read its laid-out rows.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.TasksApi;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCatTasksActivityTest {

    static final String API = "http://api.example:8080/PTSERVICEV2/task/";

    /** Applies for the task; with a text, also submits it as the evidence screen does for a text-only task. */
    static String apply(int taskid, String text) throws Exception {
        // The apply response carries the recovery id in extInfo. Submit needs that id together
        // with the task id, and the file and link fields get fixed values.
        JSONObject applied = Backend.call(API + "apply", "taskid", "" + taskid);
        String recoveryid = applied.getJSONObject("extInfo").getString("recoveryid");
        if (text != null) {
            Backend.call(API + "submit", "taskid", "" + taskid, "recoveryid", recoveryid, "filename", "filename",
                    "recoverytext", text, "adlink", "0", "apkink", "0");
        }
        return recoveryid;
    }

    private long uid;

    @Before
    public void setUp() {
        Backend.fresh();
        uid = Backend.signIn("13600136003", "mypass1").getUserId();
    }

    /** The rows of one tab: the title and the reward of each task. */
    private static List<String> tab(MyCatTasksActivity a, int section) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(section);
        // The pause lets the pager attach the section's fragment before the fragment is looked up.
        AppRunner.settle(300);
        ListView rows = list(a, section);
        // More than one child is needed because child 0 is skipped below. Only the children
        // currently laid out are read.
        Backend.waitFor(() -> rows.getCount() > 1);
        List<String> shown = new ArrayList<String>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.money)).getText());
        }
        return shown;
    }

    private static ListView list(MyCatTasksActivity a, int section) {
        // Returns the list of the first fragment whose sectionNumber argument equals section, or
        // null if none is attached. Every attached fragment is expected to have arguments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("sectionNumber") == section) {
                return (ListView) f.getView().findViewById(R.id.lv_my_tasks);
            }
        }
        return null;
    }

    @Test
    public void sortsMyTasksIntoTabsByAuditAndOpensOne() throws Exception {
        // The three applications end in three states: task 2 applied only, task 3 submitted, and
        // task 6 submitted and then rejected. Tab 0 lists all three, and tabs 1 to 3 take one
        // each.
        apply(2, null);
        apply(3, "13600136003");
        String rejected = apply(6, "完成码 123");
        TasksApi.review(BackendServer.state(), uid, rejected, false);

        MyCatTasksActivity a = Robolectric.buildActivity(MyCatTasksActivity.class).setup().get();
        assertEquals(List.of("下载并试玩应用 50.00积分", "注册会员并填写资料 10点点币", "问卷填写小任务 1.00个"), tab(a, 0));
        assertEquals(List.of("下载并试玩应用 50.00积分"), tab(a, 1));
        assertEquals(List.of("注册会员并填写资料 10点点币"), tab(a, 2));
        assertEquals(List.of("问卷填写小任务 1.00个"), tab(a, 3));

        ListView ended = list(a, 3);
        // Child 1 is the first task row of the last tab. Clicking it must start the explain screen
        // with the rejected task's id and audit state 3.
        ended.performItemClick(ended.getChildAt(1), 1, 1);
        Intent explain = shadowOf(a).getNextStartedActivity();
        assertEquals(6, explain.getIntExtra("taskid", 0));
        assertEquals(3, explain.getIntExtra("audit", 0));
        CatTaskExplainActivity shown = (CatTaskExplainActivity) AppRunner.launch(explain);
        Backend.waitFor(() -> CatTaskExplainActivityTest.text(shown, R.id.apply).equals("很遗憾审核不通过，再接再厉哦！"));
    }

    @Test
    public void anEndedTasksRowShowsNoContinueFromTheRowItReuses() throws Exception {
        apply(1, null);
        apply(2, null);
        // The seeded task catalogue is edited in place and written back, so the server reports
        // task 2 as ended.
        JsonArray tasks = BackendServer.state().seed("catTasks").getAsJsonArray();
        tasks.get(1).getAsJsonObject().addProperty("endtime", "2020-01-01 00:00:00"); // task 2 ends while applied
        BackendServer.state().putSeed("catTasks", tasks);
        MyCatTasksActivity a = Robolectric.buildActivity(MyCatTasksActivity.class).setup().get();
        tab(a, 0);
        ListView rows = list(a, 0);
        View going = rows.getChildAt(1);
        assertEquals(View.VISIBLE, going.findViewById(R.id.lin_continue).getVisibility());
        // Passing the ongoing row as convertView makes the adapter reuse it for position 2, the
        // ended task. The continue area must be hidden again rather than keep the VISIBLE state of
        // the reused row.
        View ended = rows.getAdapter().getView(2, going, rows);
        assertEquals("已下架", ((TextView) ended.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, ended.findViewById(R.id.lin_continue).getVisibility());
    }
}
