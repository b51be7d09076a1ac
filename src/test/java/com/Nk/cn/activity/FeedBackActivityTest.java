/*
 * Robolectric test for the feedback screen. It sends a feedback of one type and checks the type
 * stored in BackendServer's state. It then writes a reply into that stored entry directly and
 * reopens the screen to see both the reply and the original text. The screen is opened through
 * open(), which waits for the list's adapter, as that appears to be set only once the history has
 * loaded.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private Activity open() throws Exception {
        Activity feedback = AppRunner.launch(new Intent(AppRunner.app(), FeedBackActivity.class));
        // The list gets its adapter only after the feedback history loads, so assertions on it
        // must wait for this.
        Backend.waitFor(() -> ((ListView) feedback.findViewById(R.id.fedblts)).getAdapter() != null);
        return feedback;
    }

    @Test
    public void sendsFeedbackAndShowsTheReply() throws Exception {
        Backend.fresh();
        Backend.signIn("13500135006");
        Activity feedback = open();
        // The title bar's button text ends before the screen's edge.
        android.view.View send = feedback.findViewById(R.id.right_txt);
        // The button's text must end before the parent's width: its right edge minus its right
        // padding is compared with the width.
        assertTrue(send.getRight() - send.getPaddingRight() < ((android.view.View) send.getParent()).getWidth());
        send.performClick();
        // Sending with no text is refused at once, so no wait is needed for this toast.
        assertEquals("发送的信息不能为空!", ShadowToast.getTextOfLatestToast());

        // Choosing this kind before sending is what makes the stored type 2, checked below.
        feedback.findViewById(R.id.propose).performClick();
        ((EditText) feedback.findViewById(R.id.sendContent)).setText("希望多一些问卷");
        feedback.findViewById(R.id.right_txt).performClick();
        // Success is shown in a popup rather than a toast, so the test waits for a popup window to
        // exist.
        Backend.waitFor(() -> shadowOf(AppRunner.app()).getLatestPopupWindow() != null);
        assertTrue(AppRunner.visibleTexts(shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView())
                .contains("发送成功"));
        assertEquals(2, BackendServer.state().feedback.get(0).type);

        // Sets the reply on the first stored feedback; the screen can only show it after fetching
        // the list again.
        BackendServer.state().feedback.get(0).resultMemo = "已增加，谢谢";
        Activity again = open();
        // Gives the reopened list time to lay out its rows before their texts are read.
        AppRunner.settle(300);
        assertTrue(AppRunner.visibleTexts(again.getWindow().getDecorView()).contains("已增加，谢谢"));
        assertTrue(AppRunner.visibleTexts(again.getWindow().getDecorView()).contains("希望多一些问卷"));
    }
}
