/*
 * Provides the list-reading helpers shared by the account record tests and checks the
 * points-record screen, MyAccount_scoreActivity. records launches a screen with a type extra,
 * waits for its adapter and flattens every row by collecting the visible TextView texts
 * recursively. answeredHere writes an answer into the phone's question database. The tests seed
 * the server ledger and local answers, then compare the flattened rows for types 1 to 4.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppRunner;
import com.Nk.cn.Backend;
import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.util.DateUtils;
import com.bririnix.model.AnswersInfo;
import com.nankang.surveyapp.R;

import backend.BackendServer;
import backend.Ledger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccount_scoreActivityTest {

    /** The rows of a record list, each as its texts joined by "|". */
    static List<String> records(Class<?> screen, int listId, int type) throws Exception {
        // A fresh view is built for every adapter position with no convertView, so rows that are
        // not laid out on screen are read too. substring(1) drops the leading '|' that texts adds,
        // so a row with no visible TextView would throw.
        final ListView list = (ListView) AppRunner.launch(new Intent(AppRunner.app(), screen).putExtra("type", type))
                .findViewById(listId);
        Backend.waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)).substring(1));
        }
        return rows;
    }

    /**
     * Walks depth-first: a visible TextView contributes '|' plus its text, then each child of a
     * ViewGroup is appended in child order. Only the view's own visibility is checked, not that of
     * its parents.
     */
    private static String texts(View v) {
        String s = v instanceof TextView && v.getVisibility() == View.VISIBLE ? "|" + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** An answer kept on the phone, as QuestionsActivity keeps it. */
    static void answeredHere(long uid, String title, int awardType, String unitNum, String unit) {
        // The title doubles as the question id, and the server status starts at none. The award
        // type and amount are kept as strings, e.g. type 2 with "80" 点点币.
        AnswersInfo a = new AnswersInfo();
        a.setUid(String.valueOf(uid));
        a.setQuestionId(title);
        a.setTitle(title);
        a.setCreateTime(DateUtils.getTodayDate(DateUtils.DATE_TIME_PATTERN));
        a.setAwardType(String.valueOf(awardType));
        a.setUnitNum(unitNum);
        a.setUnitTypeName(unit);
        a.setServerStatus(DatabaseManagerQuestion.SERVER_STATUS_NONE);
        new DatabaseManagerQuestion(AppRunner.app()).insertData(a);
    }

    @Test
    public void listsThePointsRecordsThatTheStandInHolds() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135001").getUserId();
        Ledger ledger = BackendServer.state().ledger;
        ledger.addAnswer(uid, "问卷B", 0, 80, 1);
        ledger.add(uid, Ledger.SCORE, "每日签到", 10, 0, 1);
        ledger.addTask(uid, 7, "下载APP", 2, 30, 2);
        ledger.addOrder(uid, 2, "抽奖券", 20, 0);
        // 问卷B is both in the server ledger and stored here, yet list 1 expects it only once, after
        // the local-only 问卷C.
        answeredHere(uid, "问卷B", 2, "80", "点点币");
        answeredHere(uid, "问卷C", 2, "50", "点点币");
        String today = DateUtils.getTodayDate();

        assertEquals("[问卷C|" + today + "|+50, 问卷B|" + today + "|+80]",
                records(MyAccount_scoreActivity.class, R.id.myaccount_toatl_list, 1).toString());
        // Listing the answers also moves the first stored answer's server status from none to
        // awarded.
        assertEquals(DatabaseManagerQuestion.SERVER_STATUS_AWARD,
                new DatabaseManagerQuestion(AppRunner.app()).queryDataByUserId(uid).get(0).getServerStatus());
        assertEquals("[每日签到|" + today + "|+10]",
                records(MyAccount_scoreActivity.class, R.id.myaccount_toatl_list, 2).toString());
        assertEquals("[下载APP|" + today + "|+30]",
                records(MyAccount_scoreActivity.class, R.id.myaccount_toatl_list, 3).toString());
        assertEquals("[抽奖券|" + today + "|-20]",
                records(MyAccount_scoreActivity.class, R.id.myaccount_toatl_list, 4).toString());
    }

    /** 32 records of one status over three days, in the order the server keeps them. */
    @Test
    public void sortsManyRecordsOfOneStatusNewestFirst() throws Exception {
        Backend.fresh();
        long uid = Backend.signIn("13500135005").getUserId();
        Ledger ledger = BackendServer.state().ledger;
        for (int i = 0; i < 32; i++) {
            // Uses the same three-day cycle as the money test: i % 3 picks day 1, 2 or 3.
            String time = "2026-01-0" + (1 + i % 3) + " 10:00:00";
            ledger.addAnswer(uid, "问卷" + i, 0, 10, 1).time = time;
            ledger.addTask(uid, i, "任务" + i, 2, 10, 2).time = time;
        }
        // Only answers (type 1) and tasks (type 3) receive the 32 seeded records, so only those
        // lists are checked.
        for (int type : new int[] {1, 3}) {
            List<String> rows = records(MyAccount_scoreActivity.class, R.id.myaccount_toatl_list, type);
            assertEquals(32, rows.size());
            assertEquals(true, rows.get(0).contains("2026-01-03") && rows.get(31).contains("2026-01-01"));
        }
    }
}
