/*
 * Robolectric tests of how the app starts. Before each test, setUp resets BackendServer, registers
 * one account (LGN with "mypass1") and grants permissions. The helpers chain together: startApp
 * launches LogoAcitivity and follows each activity it opens until none opens for 3 s, throughGuide
 * pages to the last guide page and presses start, and logIn fills in the form and follows on to
 * MainActivity. The tests cover the first start, the notification request, the main screen's tabs
 * and drawer, and automatic login on the next start until the password changes at the backend.
 */
package com.Nk.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import com.Nk.cn.activity.GuideActivity;
import com.Nk.cn.activity.LoginActivity;
import com.Nk.cn.activity.LogoAcitivity;
import com.Nk.cn.activity.MainActivity;
import com.Nk.cn.db.Version;
import com.elrono.Md5Code;
import com.nankang.surveyapp.R;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Registered in setUp and typed into the login form; it also serves as the account's display
     * name.
     */
    private static final String LGN = "13700137000";

    @Before
    public void setUp() {
        Backend.fresh();
        // The backend keeps the MD5 of the password, the same hash the app sends when it logs in.
        BackendServer.state().addAccount(LGN, Md5Code.Encryption("mypass1"), LGN, null, null);
        AppRunner.allowPermissions();
    }

    private Activity startApp() throws Exception {
        Activity logo = AppRunner.launch(new Intent(AppRunner.app(), LogoAcitivity.class));
        return AppRunner.follow(logo, 3000, null);
    }

    private Activity throughGuide() throws Exception {
        Activity guide = startApp();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
        // The guide has 5 pages; index 4 is the last, where the start button is pressed.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // Lets the pager's move to the last page run before the button is clicked.
        AppRunner.settle(300);
        guide.findViewById(R.id.btnStart).performClick();
        return AppRunner.follow(guide, 3000, null);
    }

    private MainActivity logIn(Activity login, String pwd) throws Exception {
        ((EditText) login.findViewById(R.id.userName)).setText(LGN);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        // The cast throws if the login does not lead to MainActivity, so a rejected password fails
        // here.
        return (MainActivity) AppRunner.follow(login, 3000, null);
    }

    @Test
    public void firstStartShowsTheGuideThenTheLogin() throws Exception {
        Activity login = throughGuide();
        assertEquals(LoginActivity.class, login.getClass());
        // The first start leaves "1" stored as the version.
        assertEquals("1", Version.readVersion(login));
        assertEquals("YOUR_UMENG_APPKEY", com.umeng.analytics.AnalyticsConfig.getAppkey(login));
    }

    @Test
    public void theLauncherAsksToShowNotifications() throws Exception {
        // Only notifications are denied; setUp granted the other permissions.
        shadowOf(AppRunner.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity logo = AppRunner.launch(new Intent(AppRunner.app(), LogoAcitivity.class));
        // Answers the launcher's requests with codes 1 to 3, each granted and each echoing the
        // last requested permissions; after the third answer, the last request must be
        // POST_NOTIFICATIONS alone.
        for (int code = 1; code <= 3; code++) { // the user allows each of the others that the launcher asks for
            logo.onRequestPermissionsResult(code, shadowOf(logo).getLastRequestedPermission().requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(logo).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginOpensTheMainScreenWithItsTabsAndMenu() throws Exception {
        MainActivity main = logIn(throughGuide(), "mypass1");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.linCatTask, R.id.linMyAccount, R.id.linMall, R.id.linHomePage};
        // pages[i] is the pager index that tabs[i] should select: linCatTask gives 1, linMyAccount
        // 2, linMall 3, and linHomePage last brings the pager back from 3 to 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppRunner.settle(1000);
            assertEquals(pages[i], pager.getCurrentItem());
        }
        main.OpenRightMenu(null);
        // The drawer only counts as open once its slide has been drawn through, so frames are
        // drawn for 1000 ms first.
        AppRunner.animate(main, 1000);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void nextStartLogsInByItselfUntilThePasswordChanges() throws Exception {
        logIn(throughGuide(), "mypass1");
        // Drops start intents queued during the first run, so the next start follows only what the
        // new launch opens.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        assertEquals(MainActivity.class, AppRunner.nextStart().getClass());

        // Only the backend's stored hash changes while the phone keeps the old password, so the
        // next start must end on LoginActivity instead of MainActivity.
        BackendServer.state().byLogin(LGN).pd = Md5Code.Encryption("changed1");
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        assertEquals(LoginActivity.class, AppRunner.nextStart().getClass());
    }
}
