/*
 * Checks the team screen for a leader and for a plain member. setUp builds a team in the backend
 * ledger: the signed-in user leads it and two accounts join it. A third account is added with
 * member b's id as its last argument, the leader has one answer and member a has three. Each test
 * stores the role fields in the shared user detail, launches the screen and waits for a member
 * count of 3 before reading labels.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;
import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Team_InfoActivityTest {

    /**
     * Ids of the leader, who is the signed-in user, and of the two members, used to check which
     * member sorts first.
     */
    private long me;
    private long a;
    private long b;

    @Before
    public void setUp() {
        Backend.fresh();
        State state = BackendServer.state();
        me = Backend.signIn("13500135007").getUserId();
        a = state.addAccount("member1", "x", "", null, "").userId;
        b = state.addAccount("member2", "x", "", null, "").userId;
        state.addAccount("friend2", "x", "", null, String.valueOf(b));
        state.ledger.makeLeader(me);
        state.ledger.join(a, me);
        state.ledger.join(b, me);
        state.ledger.addAnswer(me, "问卷A", 5, 0, 1);
        for (int i = 0; i < 3; i++) {
            state.ledger.addAnswer(a, "问卷" + i, 5, 0, 1);
        }
    }

    /** What /uinfo tells the app about the user's team. */
    private Activity open(int isLeader, long manager) throws Exception {
        // Only the leader flag and manager id are set on a new detail object, stored in
        // GlobalVarManager before launch so it is in place when the screen starts.
        UserDetailResultInfo detail = new UserDetailResultInfo();
        detail.setIsLeader(isLeader);
        detail.setManager(manager);
        GlobalVarManager.getInstance(AppRunner.app()).setUserDetailResultInfo(detail);
        Activity team = AppRunner.launch(new Intent(AppRunner.app(), Team_InfoActivity.class));
        // The three members are me, a and b, so this label appearing means the team has loaded.
        Backend.waitFor(() -> text(team, R.id.team_mun).equals("战队人数：3"));
        return team;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String firstMember(Activity team) {
        ListView list = (ListView) team.findViewById(R.id.mem_list);
        // Reads the id label of the member at position 0 from a freshly built row.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.memb_id)).getText().toString();
    }

    @Test
    public void showsTheLeaderTheTargetsAndTheMembersSortedAsChosen() throws Exception {
        Activity team = open(1, 0);
        // Four answers in all: one by the leader and three by member a.
        Backend.waitFor(() -> text(team, R.id.team_ansnumed).equals("4"));
        assertEquals("2", text(team, R.id.team_peopnumed));
        assertEquals("10", text(team, R.id.team_peopnum));
        assertEquals("100", text(team, R.id.team_ansnum));
        assertEquals("0", text(team, R.id.person_popnum));
        assertEquals("1", text(team, R.id.person_ansnum));

        // In the default order the leader is first; the newnum sort puts b first, and the answer
        // sort puts a first with its three answers.
        assertEquals(String.valueOf(me), firstMember(team));
        team.findViewById(R.id.newnum_up).performClick();
        assertEquals(String.valueOf(b), firstMember(team));
        team.findViewById(R.id.anscqnum_up).performClick();
        assertEquals(String.valueOf(a), firstMember(team));

        // The right-hand text opens a dialog, and the dialog's back button closes it.
        team.findViewById(R.id.right_txt).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.back).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void showsAMemberOnlyTheTeam() throws Exception {
        // Moves the signed-in user under a, which becomes leader of a three-member team.
        BackendServer.state().ledger.join(me, a);
        BackendServer.state().ledger.makeLeader(a);
        BackendServer.state().ledger.join(b, a);
        Activity team = open(0, a);
        // A member sees neither the team targets block nor the right-hand action, but the personal
        // answer count is still shown.
        assertEquals(View.GONE, team.findViewById(R.id.team_info).getVisibility());
        assertEquals(View.INVISIBLE, team.findViewById(R.id.right_txt).getVisibility());
        assertEquals("1", text(team, R.id.person_ansnum));
    }
}
