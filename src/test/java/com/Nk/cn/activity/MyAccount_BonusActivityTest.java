/*
 * Checks the money-record screen, MyAccount_BonusActivity, whose "type" extra picks the record
 * list; types 1 to 7 are covered. Each test seeds the server ledger and reads every list row as
 * its visible texts joined by '|'. Each test starts from a fresh backend with its own sign-in and
 * launches the screen through the shared helper in MyAccount_scoreActivityTest.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;
import backend.State;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccount_BonusActivityTest {

    /**
     * Returns the rows in display order as one bracketed, comma-separated string, e.g. "[a|b,
     * c|d]".
     */
    private String records(int type) throws Exception {
        return MyAccount_scoreActivityTest.records(MyAccount_BonusActivity.class, R.id.myaccount_bonus_list, type)
                .toString();
    }

    @Test
    public void listsTheMoneyRecordsThatTheStandInHolds() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135002").getUserId();
        State state = BackendServer.state();
        Ledger ledger = state.ledger;
        // The fifth argument carries this user's id, so list 3 shows this account's answer. The
        // second account instead joins the team that uid leads, and its answer shows up in list 6.
        long invitee = state.addAccount("invitee1", "x", "", null, String.valueOf(uid)).userId;
        long member = state.addAccount("member1", "x", "", null, "").userId;
        ledger.makeLeader(uid);
        ledger.join(member, uid);
        ledger.addAnswer(uid, "问卷A", 30, 0, 1);
        ledger.addAnswer(invitee, "问卷E", 20, 0, 1);
        ledger.addAnswer(member, "问卷F", 40, 0, 1);
        ledger.addTask(uid, 8, "拍照任务", 1, 5, 2);
        ledger.add(uid, Ledger.WITHDRAW, "TX", 0, -10, 0);
        ledger.addOrder(uid, 1, "充电宝", 0, 12.5);
        ledger.add(uid, Ledger.DAILY, "每日任务", 0, 0.5, 1);
        // An answer stored on the phone is listed together with the server's answers. In list 1 it
        // comes before 问卷A, with its amount "3" shown as 3.00元.
        MyAccount_scoreActivityTest.answeredHere(uid, "问卷D", 1, "3", "元");
        String today = DateUtils.getTodayDate();

        assertEquals("[问卷D|" + today + "|3.00元, 问卷A|" + today + "|30.00元]", records(1));
        assertEquals("[拍照任务|" + today + "|5.00元]", records(2));
        assertEquals("[问卷E|2元|" + today + "|" + invitee + "]", records(3));
        // The withdrawal number is TX, then today's date with the dashes removed, then a trailing
        // 5.
        assertEquals("[申请编号：TX" + today.replace("-", "") + "5|您于" + today + "申请兑换10元]", records(4));
        assertEquals("[充电宝|" + today + "|-12.5元]", records(5));
        assertEquals("[问卷F|2元|" + today + "|" + member + "]", records(6));
        assertEquals("[每日任务|0.5元|" + today + "]", records(7));
    }

    /** 32 records of one status over three days, in the order the server keeps them. */
    @Test
    public void sortsManyRecordsOfOneStatusNewestFirst() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135003").getUserId();
        Ledger ledger = BackendServer.state().ledger;
        // i % 3 spreads the records over three days: i = 0, 1, 2 give January 1, 2 and 3, and the
        // cycle repeats. Setting time on each returned record overrides its creation time.
        for (int i = 0; i < 32; i++) {
            String time = "2026-01-0" + (1 + i % 3) + " 10:00:00";
            ledger.addAnswer(uid, "问卷" + i, 1, 0, 1).time = time;
            ledger.addTask(uid, i, "任务" + i, 1, 1, 2).time = time;
            ledger.add(uid, Ledger.WITHDRAW, "TX", 0, -1, 0).time = time;
        }
        for (int type : new int[] {1, 2, 4}) {
            List<String> rows = MyAccount_scoreActivityTest.records(MyAccount_BonusActivity.class,
                    R.id.myaccount_bonus_list, type);
            assertEquals(32, rows.size());
            // Lists 1, 2 and 4 must each hold all 32 rows, with a January 3 row first and a
            // January 1 row last.
            assertEquals(true, rows.get(0).contains("2026-01-03") && rows.get(31).contains("2026-01-01"));
        }
    }

    @Test
    public void readsTheStoredLoginAfterTheAppWasRestarted() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135004").getUserId();
        BackendServer.state().ledger.addOrder(uid, 1, "充电宝", 0, 12.5);
        // Clearing the in-memory login makes the screen get the user from what was stored at
        // sign-in.
        GlobalVarManager.getInstance(AppRunner.app()).setUserLoginResultInfo(null);

        assertEquals("[充电宝|" + DateUtils.getTodayDate() + "|-12.5元]", records(5));
    }
}
