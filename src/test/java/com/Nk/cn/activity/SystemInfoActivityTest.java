/*
 * Drives the notice flow end to end under Robolectric. A fresh backend gets one account, and the
 * app is started and logged in. The notice count on the main screen's index fragment is read
 * before and after one notice is opened. The list and detail screens are launched from the intents
 * the shadow application records, so each launch follows a click. Clearing those intents first
 * keeps an earlier start from being picked up.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    /**
     * Builds the row straight from the adapter with no recycled view, so a row's state can be read
     * without laying the list out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aReadNoticeIsKeptAndTheUnreadCountDrops() throws Exception {
        Backend.fresh();
        BackendServer.state().addAccount("13700137008", Md5Code.Encryption("mypass1"), "13700137008", null, null);
        AppRunner.allowPermissions();
        MainActivity main = (MainActivity) AppRunner.firstStartAndLogIn("13700137008", "mypass1");
        View index = null;
        // Keeps the view of the last fragment that is an IndexActivity; if none matches, index
        // stays null and the next lookup throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            index = f instanceof IndexActivity ? f.getView() : index;
        }
        TextView notices = (TextView) index.findViewById(R.id.right_txt);
        assertEquals("通知(2)", notices.getText().toString());

        shadowOf(AppRunner.app()).clearNextStartedActivities();
        notices.performClick();
        Activity list = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
        ListView rows = (ListView) list.findViewById(R.id.noticeList);
        assertEquals("提现规则调整", ((TextView) row(rows, 0).findViewById(R.id.noticeTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.newTag).getVisibility());
        shadowOf(rows).performItemClick(0);
        Activity detail = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
        assertEquals("提现规则调整", ((TextView) detail.findViewById(R.id.noticeTitle)).getText().toString());
        assertEquals("发布日期：2026-12-10", ((TextView) detail.findViewById(R.id.noticeDate)).getText().toString());
        assertEquals("<p>提现金额须为10元的整数倍。</p>",
                shadowOf((WebView) detail.findViewById(R.id.noticeContent)).getLastLoadDataWithBaseURL().data);

        // Gives the read time to reach the backend and the count time to reload; the count drops
        // from 2 to 1 only after the detail screen has been shown.
        AppRunner.settle(300);
        assertEquals("通知(1)", notices.getText().toString());
        notices.performClick();
        rows = (ListView) AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity()).findViewById(R.id.noticeList);
        // The opened notice keeps position 0 but its new tag is INVISIBLE, so the row keeps its
        // size, while the other notice is still marked new.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.newTag).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.newTag).getVisibility());
    }
}
