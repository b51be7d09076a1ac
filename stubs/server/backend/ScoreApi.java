// Stand-in for the app's web backend: daily awards by scoreTypeNo (GetScore's /charge with
// awardType 2: reading a hot banner, shares) and the share records (ShareUtil's /share). The points
// of each type are seeded (seed.json key "scoreTypes": scoreTypeNo -> title and score).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class ScoreApi {

    private ScoreApi() {
    }

    static void register(Router r) {
        r.add("charge", ScoreApi::charge);
        r.add("share", ScoreApi::share);
    }

    /**
     * uid, scoreTypeNo, awardType "2"; header tick. Gives the type's points once a day: success
     * and score. (awardType "1" is a withdrawal, ChargeActivity's, which belongs to the account area.)
     */
    static Object charge(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        if (!"2".equals(req.p("awardType"))) {
            return Reply.fail("不支持的兑换类型");
        }
        JsonElement types = s.seed("scoreTypes");
        JsonElement type = types == null ? null : types.getAsJsonObject().get(req.p("scoreTypeNo"));
        if (type == null) {
            return Reply.fail("未知的积分类型");
        }
        int no = Integer.parseInt(req.p("scoreTypeNo"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (State.ScoreAward done : s.scoreAwards(a.userId)) {
            if (done.scoreTypeNo == no && done.day.equals(today)) {
                Map<String, Object> m = Reply.fail("今天已经领取过了");
                m.put("score", 0);
                return m;
            }
        }
        JsonObject t = type.getAsJsonObject();
        long score = t.get("score").getAsLong();
        s.addScoreAward(new State.ScoreAward(a.userId, no, t.get("title").getAsString(), score, today));
        Map<String, Object> m = Reply.ok("领取成功");
        m.put("score", score);
        return m;
    }

    /** uid, shareType, shareDestination, content[, reportId]; header tick. Records the share. */
    static Object share(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        s.addShare(new State.Share(a.userId, (int) req.longParam("shareType", 0),
                (int) req.longParam("shareDestination", 0), req.p("content"), req.p("reportId")));
        return Reply.ok("分享成功");
    }
}
