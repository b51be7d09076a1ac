/*
 * One Robolectric test of the start-up ad. It resets BackendServer, registers an account, then
 * goes through a first start and login and waits until the app's ad manager holds an ad. A second
 * launch of LogoAcitivity must then show AdActivity with a bitmap and a skip countdown that starts
 * at 3 s and moves on. Tapping the ad opens a dialog naming the ad's link, and confirming it
 * starts an activity for that URL, whose page is fetched from the backend. Skipping ends on
 * MainActivity, because the login is kept.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.GlobalVarManager;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void theNextStartShowsTheKeptAdThenLogsInByItself() throws Exception {
        Backend.fresh();
        BackendServer.state().addAccount("13700137002", Md5Code.Encryption("mypass1"), "13700137002", null, null);
        AppRunner.allowPermissions();
        AppRunner.mountStorage();
        Activity main = AppRunner.firstStartAndLogIn("13700137002", "mypass1");
        // The ad arrives in the background after login; if the launcher is relaunched before it is
        // kept, no ad screen appears.
        Backend.waitFor(() -> GlobalVarManager.getInstance(main).getAdManager().randomAd() != null);
        // Without this, follow would also start intents left over from the first start.
        shadowOf(AppRunner.app()).clearNextStartedActivities();

        Activity ad = AppRunner.follow(AppRunner.launch(new Intent(main, LogoAcitivity.class)), 3000, null);
        assertEquals(AdActivity.class, ad.getClass());
        assertTrue(((ImageView) ad.findViewById(R.id.ivAd)).getDrawable() instanceof BitmapDrawable);
        TextView skip = (TextView) ad.findViewById(R.id.btnSkip);
        assertEquals("跳过(3s)", skip.getText().toString());
        // The label is checked as "跳过(3s)" before focus is given, and checked as changed only
        // after.
        ad.onWindowFocusChanged(true); // the phone gives the shown window its focus
        // Both wall time and looper time pass before the label is checked again.
        Thread.sleep(1200);
        AppRunner.settle(600);
        assertNotEquals("跳过(3s)", skip.getText().toString());

        ad.findViewById(R.id.ivAd).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) link.findViewById(R.id.adDialogMessage)).getText().toString()
                .endsWith("http://www.survey.example/act/newcomer.html"));
        link.findViewById(R.id.sure).performClick();
        // Confirming the dialog starts an activity whose data is the ad's link.
        String page = shadowOf(AppRunner.app()).getNextStartedActivity().getDataString();
        assertEquals("http://www.survey.example/act/newcomer.html", page);
        // Backend.page fetches the link from BackendServer, which serves the newcomer page with
        // its heading and image.
        assertTrue(Backend.page(page).contains("<h3>新人有礼</h3>\n<img src=\"http://images.example/img/hot/ad_newcomer.png\">"));

        skip.performClick();
        // The kept login lets the skipped ad go straight on to MainActivity.
        assertEquals(MainActivity.class, AppRunner.follow(ad, 3000, null).getClass());
    }
}
