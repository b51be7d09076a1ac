/*
 * Covers two screens launched directly by intent. The tutorial is stepped through by taps until
 * its score panel shows, then closed. The rate prompt's buttons store a delay in shared
 * preferences or start a market page. The tutorial flow runs twice against one fresh backend to
 * show that the close award is booked once.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing starts: the tutorial and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * Sends a down and an up event 50 ms apart at the same point through dispatchTouchEvent, so
     * the view's own touch handling sees a tap.
     */
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theTutorialStepsThroughAndItsCloseGivesTheAwardOnce() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135008").getUserId();
        for (int round = 0; round < 2; round++) {
            Activity tutorial = AppRunner.launch(new Intent(AppRunner.app(), TutorialActivity.class)
                    .putExtra("hasScore", true));
            View scoreLayout = tutorial.findViewById(R.id.tutorial_score_layout);
            // Four taps leave the score panel hidden; the fifth one shows it.
            for (int step = 1; step < 5; step++) {
                tap(tutorial.findViewById(R.id.tutorial_bg));
            }
            assertEquals(View.GONE, scoreLayout.getVisibility());
            tap(tutorial.findViewById(R.id.tutorial_bg));
            assertEquals(View.VISIBLE, scoreLayout.getVisibility());
            ((TutorialActivity) tutorial).onCloseButtonClick(null);
            assertTrue(tutorial.isFinishing());
            // Both rounds wait for a total of 30; the first close books it, and the second finds
            // it already there.
            Backend.waitFor(() -> BackendServer.state().ledger.totals(uid).totalScore == 30);
        }
        // After a further second the total is still 30, so the second close added nothing.
        AppRunner.settle(1000);
        assertEquals(30, BackendServer.state().ledger.totals(uid).totalScore);
    }

    @Test
    public void theRatePromptStoresTheChoice() throws Exception {
        // The preferences file the prompt writes its choice to.
        SharedPreferences prefs = AppRunner.app().getSharedPreferences("showDialogTime", Context.MODE_PRIVATE);
        Activity later = AppRunner.launch(new Intent(AppRunner.app(), CommActivity.class));
        assertTrue(later.findViewById(R.id.mm).isShown());
        later.findViewById(R.id.mm).performClick();
        assertTrue(later.isFinishing());
        // Choosing later stores a delay and the current time in seconds, and the time is checked
        // to be within 5 s of the clock.
        assertEquals(1296000L, prefs.getLong("tm", 0));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - prefs.getLong("time", 0)) < 5);

        Activity never = AppRunner.launch(new Intent(AppRunner.app(), CommActivity.class));
        never.findViewById(R.id.hx).performClick();
        // Choosing never stores a far larger delay; the other button then starts a view intent for
        // the app's market page.
        assertEquals(23038732800000L, prefs.getLong("tm", 0));
        never.findViewById(R.id.xz).performClick();
        assertEquals("market://details?id=com.nankang.surveyapp",
                org.robolectric.Shadows.shadowOf(never).getNextStartedActivity().getDataString());
    }
}
