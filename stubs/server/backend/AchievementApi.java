// Stand-in for the app's web backend: rankings and achievements (ranklts, achelts, uache, gache),
// computed from the ledger. The achievement list is the app's own file res/raw/achievements.json
// (-Dbackend.achievements=<path>); its codes are kept and compared as opaque strings. Params and
// reply fields follow RankingsActivity and AchievementsManager.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AchievementApi {

    private AchievementApi() {
    }

    static void register(Router r) {
        r.add("ranklts", AchievementApi::ranklts);
        r.add("achelts", AchievementApi::achelts);
        r.add("uache", AchievementApi::uache);
        r.add("gache", AchievementApi::gache);
    }

    static JsonObject achievements() throws IOException {
        String p = System.getProperty("backend.achievements", "src/main/res/raw/achievements.json");
        return JsonParser.parseString(Files.readString(Paths.get(p), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** uid: the top 50 by the points gained, with their profile's names and portraits → scoreRankList. */
    static Object ranklts(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<State.Account> all = s.accounts();
        all.sort((x, y) -> Long.compare(s.ledger.totals(y.userId).totalScore, s.ledger.totals(x.userId).totalScore));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Account x : all.subList(0, Math.min(50, all.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rank", list.size() + 1);
            m.put("userId", x.userId);
            m.put("displayName", ProfileApi.displayName(s, x.userId));
            m.put("portraitPhoto", ProfileApi.portrait(s, x.userId));
            m.put("totalScore", s.ledger.totals(x.userId).totalScore);
            list.add(m);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("scoreRankList", list);
        return m;
    }

    /** uid: the achievement list (the same file the app reads). */
    static Object achelts(Request req, State s) throws IOException {
        return req.account(s) == null ? Reply.fail(AccountApi.MSG_EXPIRED) : achievements();
    }

    /** How far the user is on an achievement's type: points, money withdrawn, answers, tasks, sign-ins, invitees. */
    static double progress(State s, long uid, int type) {
        double n = 0;
        switch (type) {
            case 1:
                return s.ledger.totals(uid).totalScore;
            case 2:
                return s.ledger.totals(uid).chargedAmount;
            case 6:
                for (State.Account x : s.accounts()) {
                    n += String.valueOf(uid).equals(x.inviter) ? 1 : 0;
                }
                return n;
            default:
                String kind = type == 3 ? Ledger.ANSWER : type == 4 ? Ledger.TASK : Ledger.SCORE;
                for (Ledger.Entry e : s.ledger.of(uid, kind)) {
                    n += e.counts() && (type != 5 || e.typeNo == 1) ? 1 : 0;
                }
                return n;
        }
    }

    /**
     * uid (whose achievements), type (0 own, 1 another user's: then the tick is the viewer's): the
     * achievements gained → gainAchieve. The types that the app does not claim itself (3 and up) are
     * given here when reached.
     */
    static Object uache(Request req, State s) throws IOException {
        long uid = req.longParam("uid", 0);
        boolean viewer = false;
        for (State.Account x : s.accounts()) {
            viewer |= x.tick != null && req.header("tick").equals(String.valueOf(x.tick));
        }
        if (s.account(uid) == null || !viewer || ("0".equals(req.p("type")) && req.account(s) == null)) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<String, String> gained = s.ledger.gained(uid);
        for (JsonElement e : achievements().getAsJsonArray("achieveList")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("type").getAsInt() > 2 && progress(s, uid, a.get("type").getAsInt()) >= a.get("value").getAsDouble()) {
                gained.putIfAbsent(a.get("code").getAsString(), Ledger.now());
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> g : gained.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("achieveCode", g.getKey());
            m.put("createTime", g.getValue());
            list.add(m);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("gainAchieve", list);
        return m;
    }

    /** uid, achId, achCode, chkCode: the user claims an achievement whose threshold the ledger shows reached. */
    static Object gache(Request req, State s) throws IOException {
        State.Account u = req.account(s);
        if (u == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        for (JsonElement e : achievements().getAsJsonArray("achieveList")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("aid").getAsLong() != req.longParam("achId", -1)
                    || !a.get("code").getAsString().equals(req.p("achCode")) || req.p("chkCode").isEmpty()) {
                continue;
            }
            if (s.ledger.gained(u.userId).containsKey(req.p("achCode"))) {
                return Reply.fail("您已经获得了这个成就");
            }
            if (progress(s, u.userId, a.get("type").getAsInt()) < a.get("value").getAsDouble()) {
                return Reply.fail("还没有达到这个成就的条件");
            }
            s.ledger.gained(u.userId).put(req.p("achCode"), Ledger.now());
            return Reply.ok("恭喜您获得成就：" + a.get("name").getAsString());
        }
        return Reply.fail("成就校验失败");
    }
}
