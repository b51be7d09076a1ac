/*
 * Drives the account tab of MainActivity against a fresh backend with one signed-in user. Each
 * test seeds the server ledger directly, then reads the tab's text views and pager and follows the
 * intents and web pages its buttons open. setUp resets the backend and signs in before building
 * MainActivity, so the activity starts with that login. Each test writes its ledger rows before
 * opening the tab, so the tab's first load already sees them.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.GlobalVarManager;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private long uid;
    private Ledger ledger;
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        uid = Backend.signIn("13500135000").getUserId();
        ledger = BackendServer.state().ledger;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the tab by clicking its bottom button and waits a second for the fragment transaction.
     * It returns the view of the first attached MyAccountActivity fragment and fails the test if
     * there is none.
     */
    private View accountTab() {
        main.findViewById(R.id.linMyAccount).performClick();
        AppRunner.settle(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAccountActivity) {
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLedgerAndLeadsToTheRulesAndTheMall() throws Exception {
        ledger.addAnswer(uid, "问卷A", 30, 0, 1);
        ledger.addAnswer(uid, "问卷B", 0, 80, 1);
        ledger.addOrder(uid, 1, "充电宝", 0, 12.5);
        ledger.addOrder(uid, 2, "抽奖券", 20, 0);
        ledger.add(uid, Ledger.MQ, "C问卷", 0, -2.5, 1);
        ledger.add(uid, Ledger.WITHDRAW, "TX", 0, -10, 0);
        View tab = accountTab();
        // Spent money is the 12.5 order plus the 2.5 deduction, so the wait ends once 15.00 shows.
        // The usable 5.00 is 30 earned less 15 spent and less the 10 withdrawal still at status 0,
        // which the audit field shows instead.
        Backend.waitFor(() -> text(tab, R.id.consume).contains("15.00"));
        assertEquals("￥30.00", text(tab, R.id.totalAmount));
        assertEquals("可使用\n￥5.00", text(tab, R.id.chargeAmount));
        assertEquals("审核中\n￥10.00", text(tab, R.id.auditAmount));

        ((ViewPager) tab.findViewById(R.id.myaccount_pager)).setCurrentItem(1);
        AppRunner.settle(500);
        // The second page shows points: 80 earned, of which 60 are usable after the 20-point
        // order.
        assertEquals("80", text(tab, R.id.totalscore));
        assertEquals("可使用\n60", text(tab, R.id.currentscore));
        tab.findViewById(R.id.right_txt).performClick();
        Intent rules = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(ExchangeRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(6, rules.getIntExtra("type", 0));

        // The mall web view belongs to MainActivity, so it is found there after switching tabs.
        // The tab's Lottery button then moves the main pager to page 3 and points the same web
        // view at the lottery URL for this uid.
        main.findViewById(R.id.linMall).performClick();
        AppRunner.settle(500);
        WebView mall = (WebView) main.findViewById(R.id.webView);
        assertTrue(Backend.page(shadowOf(mall).getLastLoadedUrl()).contains("可用积分：60"));
        tab.findViewById(R.id.Lottery).performClick();
        AppRunner.settle(500);
        assertEquals(3, main.myViewPager.getCurrentItem());
        assertTrue(shadowOf(mall).getLastLoadedUrl().startsWith("http://shop.example/APPMarket/lottery?uid=" + uid));
        assertTrue(Backend.page(shadowOf(mall).getLastLoadedUrl()).contains("<h3>积分抽奖</h3>\n<p>可用积分：60</p>"));
    }

    @Test
    public void reachingAThresholdGetsTheAchievement() throws Exception {
        ledger.add(uid, Ledger.SCORE, "每日签到", 120, 0, 1);
        // what MainActivity does once /sysinfo answers
        GlobalVarManager.getInstance(main).getAchievementsManager().loadAchievements(null);
        // The user's own achievements are loaded second, after the full list from the line above,
        // and both loads finish before the tab opens.
        GlobalVarManager.getInstance(main).getAchievementsManager().loadSelfAchievements(null);
        accountTab();
        // The achievement dialog is found by its visible title anywhere in the window, and the
        // ledger must then hold exactly one gained achievement.
        Backend.waitFor(() -> AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("积分新手"));
        assertEquals(1, ledger.gained(uid).size());
        main.findViewById(R.id.btnOK).performClick();
        // The dialog leaves through an animation, so the animation is run for a second before
        // checking that the title is gone.
        AppRunner.animate(main, 1000);
        assertTrue(!AppRunner.visibleTexts(main.getWindow().getDecorView()).contains("积分新手"));
    }
}
