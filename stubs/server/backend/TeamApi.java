// Stand-in for the app's web backend: teams and the records that others' answers bring (team/tinfo,
// team/tminfo, team/iainfo, team/tainfo) and the daily tasks' income (achievement/dailyTaskList).
// Params and reply fields follow Team_InfoActivity and MyAccount_BonusActivity.
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * Registers five routes whose handlers build their replies from the passed State and its ledger.
 * Each handler first resolves the caller's account and fails with the expired message when none is
 * found; tinfo and tminfo then check leadership or team membership against mid. Answer totals
 * count the ANSWER entries whose counts() holds, invitee counts come from accounts whose inviter
 * equals the uid as a string, and each reply is wrapped by LedgerApi.ext under one key.
 */
final class TeamApi {

    private TeamApi() {
    }

    static void register(Router r) {
        r.add("team/tinfo", TeamApi::tinfo);
        r.add("team/tminfo", TeamApi::tminfo);
        r.add("team/iainfo", TeamApi::iainfo);
        r.add("team/tainfo", TeamApi::tainfo);
        r.add("achievement/dailyTaskList", TeamApi::dailyTaskList);
    }

    private static int answers(State s, long uid) {
        int n = 0;
        for (Ledger.Entry e : s.ledger.of(uid, Ledger.ANSWER)) {
            n += e.counts() ? 1 : 0;
        }
        return n;
    }

    private static int invited(State s, long uid) {
        int n = 0;
        for (State.Account x : s.accounts()) {
            n += String.valueOf(uid).equals(x.inviter) ? 1 : 0;
        }
        return n;
    }

    /** uid, mid (= uid): the leader's targets (seed "teamTarget") and the team's progress → extInfo.tinfo. */
    static Object tinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        if (req.longParam("mid", 0) != a.userId || !s.ledger.isLeader(a.userId)) {
            return Reply.fail("您不是队长");
        }
        List<Long> team = s.ledger.team(a.userId);
        int answerNum = 0;
        for (long m : team) {
            answerNum += answers(s, m);
        }
        Map<String, Object> tinfo = new LinkedHashMap<>();
        JsonElement target = s.seed("teamTarget");
        tinfo.put("maxVal", target.getAsJsonObject().get("maxVal").getAsInt());
        tinfo.put("amaxVal", target.getAsJsonObject().get("amaxVal").getAsInt());
        tinfo.put("newEntryNum", team.size() - 1);
        tinfo.put("answerNum", answerNum);
        return LedgerApi.ext("tinfo", tinfo);
    }

    /** uid, mid (the team's leader): the team's members → extInfo.mlist. */
    static Object tminfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        long mid = req.longParam("mid", 0);
        if (mid == 0 || s.ledger.leaderOf(a.userId) != mid) {
            return Reply.fail("您不在这个战队中");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (long m : s.ledger.team(mid)) {
            Map<String, Object> mi = new LinkedHashMap<>();
            mi.put("tmid", list.size() + 1);
            mi.put("managerId", mid);
            mi.put("uid", m);
            mi.put("newEntryNum", invited(s, m));
            mi.put("answerNum", answers(s, m));
            list.add(mi);
        }
        return LedgerApi.ext("mlist", list);
    }

    private static List<Map<String, Object>> answersOf(State s, long uid, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(uid, kind)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", e.from);
            m.put("qtitle", e.title);
            m.put("answerTime", e.time);
            m.put("cost", LedgerApi.amount(e.money));
            m.put("unit", "元");
            list.add(m);
        }
        return list;
    }

    /** uid: the answers of those who signed up with the user's invite code → extInfo.ilist. */
    static Object iainfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        return LedgerApi.ext("ilist", answersOf(s, a.userId, Ledger.INVITEE));
    }

    /** uid, mid (= uid): the answers of the leader's team members → extInfo.alist. */
    static Object tainfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        return LedgerApi.ext("alist", answersOf(s, a.userId, Ledger.TEAM));
    }

    /** uid: the daily tasks' income → extInfo.dailyTaskInfo. */
    static Object dailyTaskList(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Entry e : s.ledger.of(a.userId, Ledger.DAILY)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", e.title);
            m.put("createdate", e.time);
            m.put("income", LedgerApi.amount(e.money));
            list.add(m);
        }
        return LedgerApi.ext("dailyTaskInfo", list);
    }
}
