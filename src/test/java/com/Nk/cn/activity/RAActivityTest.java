/*
 * Tests the rankings and achievements screen opened from the main screen's side menu. setUp signs
 * a user in, builds MainActivity and loads the achievement catalogue into the shared
 * AchievementsManager. The tests read achievement codes from that catalogue and grant them
 * directly in the server ledger. The first test seeds scores, yesterday's stored rank and a
 * profile, then checks the ranking rows, the own rank and its change, and the expandable
 * achievement panel. The second test grants an achievement and checks the list order and the
 * detail popup.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.DatabaseHelper;
import com.Nk.cn.db.DatabaseManagerRankings;
import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.model.ScoreRank;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RAActivityTest {

    /**
     * The signed-in user's id; scores and achievements for it are written straight into the
     * ledger.
     */
    private long me;
    private Ledger ledger;
    private MainActivity main;
    private AchievementsManager am;

    @Before
    public void setUp() {
        Backend.fresh();
        AppRunner.allowPermissions();
        me = Backend.signIn("13500135005").getUserId();
        ledger = BackendServer.state().ledger;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        am = GlobalVarManager.getInstance(main).getAchievementsManager();
        // Called with null, so nothing reports when loading ends; both tests later read codes from
        // am.getAchievements().
        am.loadAchievements(null);
    }

    /** The side menu's entry. */
    private Activity openRA() throws Exception {
        // Clearing first makes getNextStartedActivity return the Intent from this click, not one
        // queued earlier.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        main.findViewById(R.id.ra).performClick();
        return AppRunner.launch(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shows(Activity a, String text) {
        return AppRunner.visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    /** The logged-in user's name and head as the profile screen saves them. */
    static void profile(String mobile, String name, String head) throws Exception {
        // Saves a display name and head through muinfo, authorised by a fresh SMS code that the
        // server state issues for that mobile.
        Backend.call("http://survey.example:8080/PTSERVICEV2/muinfo", "mobi", mobile,
                "phcode", BackendServer.state().newSmsCode(mobile), "displayName", name, "portraitPhoto", head);
    }

    private String name(ListView list, int position) {
        // Builds a new row for the position through the adapter, so rows not on screen can be read
        // too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void ranksByThePointsAgainstYesterdayAndShowsARankedUsersAchievements() throws Exception {
        // An account with 100 points against this user's 30 gives two rows: that account first,
        // with the default name and head1, and this user second.
        long first = BackendServer.state().addAccount("first", "x", "", null, "").userId;
        ledger.add(first, Ledger.SCORE, "每日签到", 100, 0, 1);
        ledger.add(me, Ledger.SCORE, "每日签到", 30, 0, 1);
        // Grants the first achievement of the first group to the top account, so its expanded row
        // counts one achievement.
        ledger.gained(first).put(am.getAchievements().get(0).get(0).getCode(), Ledger.now());
        ScoreRank yesterday = new ScoreRank();
        yesterday.setUserId(me);
        yesterday.setRank(4);
        // Saves yesterday's own rank as 4, then rewrites every stored row's date to yesterday with
        // direct SQL, so the screen compares today's rank with 4.
        new DatabaseManagerRankings(main).saveRankings(me, new ArrayList<ScoreRank>(Collections.singletonList(yesterday)));
        SQLiteDatabase db = new DatabaseHelper(main).getWritableDatabase();
        db.execSQL("UPDATE RANKINGS SET date = ?", new Object[] {DateUtils.getYesterdayDate()});
        db.close();

        // Name 小红 and head "3" are expected to show as the second row's name and R.drawable.head3.
        profile("13500135005", "小红", "3");
        Activity ra = openRA();
        ExpandableListView list = (ExpandableListView) ra.findViewById(R.id.lvRankings);
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            assertEquals(i == 0 ? "点点赚用户" : "小红", ((TextView) row.findViewById(R.id.rankingsName)).getText().toString());
            assertEquals(i == 0 ? R.drawable.head1 : R.drawable.head3, shadowOf(((ImageView) row.findViewById(R.id.rankingsAvatar)).getDrawable()).getCreatedFromResId());
        }
        // selfRankScore holds today's rank, 2; the change shown is 4 − 2 = 2 with the arrow
        // visible, and the history score is this user's 30 points.
        assertEquals("2", text(ra, R.id.selfRankScore));
        assertEquals("2", text(ra, R.id.selfRankUpDownText));
        assertEquals(View.VISIBLE, ra.findViewById(R.id.selfRankUpDown).getVisibility());
        assertEquals("30", text(ra, R.id.selfRankHistoryScore));

        list.expandGroup(0);
        Backend.waitFor(() -> shows(ra, "积分新手"));
        assertEquals("1", ((TextView) list.findViewById(R.id.rankingsAchievementsCount)).getText().toString());
        // btnClose inside the expanded panel collapses group 0.
        list.findViewById(R.id.btnClose).performClick();
        assertFalse(list.isGroupExpanded(0));

        // After 500 more points, the reopened screen still shows rank 2 once it has settled for
        // 1000 ms.
        ledger.add(me, Ledger.SCORE, "每日签到", 500, 0, 1);
        Activity again = openRA();
        AppRunner.settle(1000);
        assertEquals("2", text(again, R.id.selfRankScore));
    }

    @Test
    public void listsTheAchievementsWithTheOwnFirstAndTheirDetails() throws Exception {
        // The achievement tab is opened once before the grant below; only the second opening is
        // checked.
        Activity early = openRA();
        early.findViewById(R.id.btnAchievement).performClick();

        // Grants the first group's second achievement with a fixed time, then reloads own
        // achievements and waits for success before reopening.
        ledger.gained(me).put(am.getAchievements().get(0).get(1).getCode(), "2024-05-01 10:00:00");
        final boolean[] loaded = new boolean[1];
        am.loadSelfAchievements(new com.Nk.cn.util.AchievementsManagerHandler() {
            @Override
            public void complete(boolean success) {
                loaded[0] = success;
            }
        });
        Backend.waitFor(() -> loaded[0]);
        Activity ra = openRA();
        ra.findViewById(R.id.btnAchievement).performClick();
        ListView list = (ListView) ra.findViewById(R.id.lvAchievements);
        AppRunner.settle(300);
        // 20 entries: the own achievement "积分达人" first, "积分新手" next, and a placeholder name at
        // position 4.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("积分达人", name(list, 0));
        assertEquals("积分新手", name(list, 1));
        assertEquals("? ? ?", name(list, 4));

        // The own achievement's popup shows its grant time; after closing it, the second entry
        // shows its condition and no grant time.
        list.performItemClick(null, 0, 0);
        assertTrue(shows(ra, "获得时间：2024-05-01 10:00:00"));
        ra.findViewById(R.id.btnClose).performClick();
        list.performItemClick(null, 1, 0);
        assertTrue(shows(ra, "累计获得100积分"));
        assertFalse(shows(ra, "获得时间：2024-05-01 10:00:00"));
    }
}
