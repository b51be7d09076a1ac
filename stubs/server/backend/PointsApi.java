// Stand-in for the app's web backend: each user's ledger of points and money, the awards by
// scoreTypeNo (daily sign-in, registration award, ...) and the account totals. Params and reply
// fields follow GetScore (/charge with awardType 2) and MenuRightFragment / MainActivity (/accinfo,
// read as UserAccount).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class PointsApi {

    /** One ledger entry: points and/or money (yuan) credited (positive) or spent (negative). */
    static final class Entry {
        final int scoreTypeNo;
        final long score;
        final double amount;
        final LocalDate date = LocalDate.now();

        Entry(int scoreTypeNo, long score, double amount) {
            this.scoreTypeNo = scoreTypeNo;
            this.score = score;
            this.amount = amount;
        }
    }

    /** Keyed by the account itself, so a reset of the state (new accounts) starts empty. */
    private static final Map<State.Account, List<Entry>> LEDGERS = new WeakHashMap<>();

    private PointsApi() {
    }

    static void register(Router r) {
        r.add("charge", PointsApi::charge);
        r.add("accinfo", PointsApi::accinfo);
    }

    static List<Entry> ledger(State.Account a) {
        synchronized (LEDGERS) {
            return LEDGERS.computeIfAbsent(a, k -> new ArrayList<>());
        }
    }

    /**
     * uid, scoreTypeNo, awardType ("2" = an award of points); header tick. The seed's "scoreTypes"
     * give each type's score and limit ("daily": once a day, "once": once ever).
     */
    static Object charge(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        if (!"2".equals(req.p("awardType"))) {
            return Reply.fail("不支持的兑换类型");
        }
        JsonElement t = s.seed("scoreTypes").getAsJsonObject().get(req.p("scoreTypeNo"));
        if (t == null) {
            return Reply.fail("没有这种奖励");
        }
        JsonObject type = t.getAsJsonObject();
        int no = Integer.parseInt(req.p("scoreTypeNo"));
        String limit = type.has("limit") ? type.get("limit").getAsString() : "";
        for (Entry e : ledger(a)) {
            if (e.scoreTypeNo == no && ("once".equals(limit)
                    || "daily".equals(limit) && e.date.equals(LocalDate.now()))) {
                Map<String, Object> m = Reply.fail(type.get("doneMsg").getAsString());
                m.put("score", 0);
                return m;
            }
        }
        long score = type.get("score").getAsLong();
        ledger(a).add(new Entry(no, score, 0));
        Map<String, Object> m = Reply.ok(type.get("name").getAsString() + "成功，获得" + score + "积分");
        m.put("score", score);
        return m;
    }

    /** uid; header tick. The totals of the user's ledger, as UserAccount reads them. */
    static Object accinfo(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        long totalScore = 0;
        long currentScore = 0;
        double allAmount = 0;
        double chargedAmount = 0;
        for (Entry e : ledger(a)) {
            totalScore += Math.max(e.score, 0);
            currentScore += e.score;
            allAmount += e.amount;
            chargedAmount += Math.max(-e.amount, 0);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("userId", a.userId);
        m.put("totalScore", totalScore);
        m.put("currentScore", currentScore);
        m.put("totalAmount", allAmount + chargedAmount);
        m.put("allAmount", allAmount);
        m.put("chargeAmount", allAmount);
        m.put("chargedAmount", chargedAmount);
        m.put("auditAmount", 0);
        m.put("isLocked", 0);
        return m;
    }
}
