/*
 * Robolectric tests for the right menu of the main screen. Each test logs in a fresh account,
 * opens the menu and runs its animation, then clicks menu entries. They cover the once-a-day
 * sign-in and its score and clearing the cache, which empties the notice preferences. They also
 * check which screen, page text or market link each entry opens. The login tick on the account is
 * overwritten by some tests to make requests fail.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.StorageManager;
import com.elrono.Md5Code;
import com.google.gson.JsonObject;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuRightFragmentTest {

    private static final String LGN = "13700137004";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
        AppRunner.mountStorage();
        main = (MainActivity) AppRunner.firstStartAndLogIn(LGN, "mypass1");
        main.OpenRightMenu(null);
        AppRunner.animate(main, 1000);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndSignsInOnceADay() throws Exception {
        // A new account shows the default display name and zero score.
        assertEquals("你好，点点赚用户", text(main, R.id.displayName));
        assertEquals("0", text(main, R.id.totalScore));
        main.findViewById(R.id.signIn).performClick();
        Backend.waitFor(() -> "已签到".equals(text(main, R.id.ts)));
        // Signing in adds 10 points and disables the button.
        assertEquals("+10", text(main, R.id.signScore));
        assertFalse(main.findViewById(R.id.signIn).isEnabled());

        // The next start must show the score as 10 and still show today's sign-in as done.
        Activity next = AppRunner.nextStart();
        assertEquals("10", text(next, R.id.totalScore));
        assertEquals("已签到", text(next, R.id.ts));
    }

    @Test
    public void aSignInThatTheStandInRefusesIsNotShownAsDone() {
        // Setting tick to 1 makes the sign-in request fail; the saved value is put back afterwards
        // so a retry can succeed.
        Long tick = BackendServer.state().byLogin(LGN).tick;
        BackendServer.state().byLogin(LGN).tick = 1L;
        AppRunner.clickForToast(main.findViewById(R.id.signIn), "登录已过期，请重新登录");
        // After the refused sign-in the menu must still show it as not done.
        assertEquals("未签到", text(main, R.id.ts));

        BackendServer.state().byLogin(LGN).tick = tick;
        main.findViewById(R.id.signIn).performClick();
        Backend.waitFor(() -> "已签到".equals(text(main, R.id.ts)));
        assertEquals("+10", text(main, R.id.signScore));
    }

    @Test
    public void clearingTheCacheWipesItAndDownloadsTheEngineAgain() {
        File userInfo = new File(StorageManager.getDDZDirectory(main), "js/UserInfo.js");
        // Clearing must wait until the user file has been written at least once.
        Backend.waitFor(userInfo::exists);
        main.findViewById(R.id.removeAllCaches).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清空缓存？", ((TextView) confirm.findViewById(R.id.tvAlertDialogMessage)).getText().toString());
        AppRunner.clickForToast(confirm.findViewById(R.id.sure), "缓存清理完毕！");
        // Clearing must empty the notice preferences, so notices can be shown again.
        assertTrue(main.getSharedPreferences(MainActivity.SHOW_NOTICE, Context.MODE_PRIVATE).getAll().isEmpty());
        // The user file must be back after clearing, which requires the data to be downloaded
        // again.
        assertTrue(userInfo.exists());
    }

    /**
     * Opens the clear-cache confirm, presses sure and waits for the given toast.
     */
    private void clearCache(String toast) {
        main.findViewById(R.id.removeAllCaches).performClick();
        AppRunner.clickForToast(ShadowDialog.getLatestDialog().findViewById(R.id.sure), toast);
    }

    @Test
    public void clearingTheCacheWithoutAnEngineAddressOrALoginEndsItsDialog() throws Exception {
        File dir = new File(StorageManager.getDDZDirectory(main));
        Backend.waitFor(() -> new File(dir, "js/UserInfo.js").exists());
        JsonObject sysinfo = BackendServer.state().seed("sysinfo").getAsJsonObject();
        sysinfo.remove("surveyEngineUrl");
        BackendServer.state().putSeed("sysinfo", sysinfo);
        // Without an engine address, clearing still completes and the user file is written again.
        clearCache("缓存清理完毕！");
        assertTrue(new File(dir, "js/UserInfo.js").exists());

        // A tick of 1 makes the download after clearing fail, which must end the dialog with the
        // failure toast.
        BackendServer.state().byLogin(LGN).tick = 1L;
        clearCache("下载必要数据失败！");
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        // Menu entries, in the same order as the screens they must open.
        int[] entries = {R.id.settings, R.id.portraitPhoto, R.id.ra, R.id.recommendedFriends, R.id.feedBack,
            R.id.changePwd, R.id.address, R.id.commonProblems, R.id.customer_service, R.id.aggreetment, R.id.privacy};
        Class<?>[] screens = {SettingsActivity.class, EditInfoActivity.class, RAActivity.class,
            MyShareCodeActivity.class, FeedBackActivity.class, ChangePwdActivity.class, AddressActivity.class,
            ComonProblemsActivity.class, CustomerServiceActivity.class, AggreetmentActivity.class, PrivacyActivity.class};
        // Page texts of the last five entries, in order.
        int[] pages = {R.string.address_text, R.string.common_problems_text, R.string.customer_service_text,
            R.string.agreement_text, R.string.privacy_text};
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        // Clicks each entry and checks the class of the activity it starts.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(AppRunner.app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // With 11 entries and 5 pages only i from 6 to 10 opens a text page, read from
            // pages[i-6]; for i=8, the customer-service entry, that is the customer-service text.
            if (i >= entries.length - pages.length) {
                Activity page = AppRunner.launch(opened);
                assertEquals(main.getString(pages[i - entries.length + pages.length]), text(page, R.id.content));
            }
        }
        main.findViewById(R.id.comment).performClick();
        // The rating entry must open this app's store page through a market link.
        assertEquals("market://details?id=com.nankang.surveyapp",
                shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
    }
}
