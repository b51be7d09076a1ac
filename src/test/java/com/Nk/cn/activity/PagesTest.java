/*
 * Checks that the register screen's two links each open a page whose title and body come from the
 * agreement and privacy string resources. The login screen shown on the app's first start opens
 * the register screen, and each link's intent is launched in turn.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.nankang.surveyapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void theRegisterScreensLinksShowTheAgreementAndThePrivacyPolicy() throws Exception {
        Backend.fresh();
        AppRunner.allowPermissions();
        Activity login = AppRunner.firstStart();
        login.findViewById(R.id.regist).performClick();
        Activity regist = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
        int[] links = {R.id.aggreement, R.id.policy};
        int[] titles = {R.string.agreement_title, R.string.privacy_title};
        int[] texts = {R.string.agreement_text, R.string.privacy_text};
        // The three arrays are read at the same index: the link, its expected title and its
        // expected text.
        for (int i = 0; i < links.length; i++) {
            regist.findViewById(links[i]).performClick();
            Activity page = AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
            assertEquals(page.getString(titles[i]), ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(page.getString(texts[i]), ((TextView) page.findViewById(R.id.content)).getText().toString());
        }
    }
}
