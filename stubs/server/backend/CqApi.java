// Stand-in for the app's web backend: the C-questionnaire area (cs/*). Users publish short
// questionnaires, answer them, rate them (fish / poo), comment, report and make wishes; the weekly
// ranking counts the fish that each creator received. Params and reply fields follow the app's
// Cquestion* screens, CquestionPagerActivity and HttpMultipartPostCq; the pages of "我的问卷" and
// "发布问卷" follow MyQuestionnairesActivity and ReleaseQuestionnaireFragment. The prizes are the
// operators' content, seeded under "cquestion" in seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class CqApi {

    static final String IMG_PATH = "/PTSERVICEV2/cs/img/";

    /** One published questionnaire. */
    public static final class Cq {
        public final long qid;
        public final long creator;
        public final String title;
        public final String memo;
        public final String iconUrl;
        /** The questionnaire as the app published it (JSON text of its Cq_Edit). */
        public final String context;
        public long createdAt = System.currentTimeMillis();
        public long maxCount;
        /** 1 open, 3 closed. */
        public int status = 1;
        /** uid → the answers as the app sent them (JSON array text). */
        public final Map<Long, String> answers = new LinkedHashMap<>();
        public final List<Map<String, Object>> comments = new ArrayList<>();
        public final Map<Long, String> reports = new LinkedHashMap<>();

        Cq(long qid, long creator, String title, String memo, String iconUrl, String context) {
            this.qid = qid;
            this.creator = creator;
            this.title = title;
            this.memo = memo;
            this.iconUrl = iconUrl;
            this.context = context;
        }

        JsonArray questions() {
            return JsonParser.parseString(context).getAsJsonObject().getAsJsonArray("cq_content");
        }
    }

    /** One rating: t 1 = fish, 0 = poo. */
    public static final class Judge {
        public final long qid;
        public final long creator;
        public final long voter;
        public final int t;
        public final long at;

        public Judge(long qid, long creator, long voter, int t, long at) {
            this.qid = qid;
            this.creator = creator;
            this.voter = voter;
            this.t = t;
            this.at = at;
        }
    }

    /** Everything this area keeps. */
    public static final class Data {
        public final List<Cq> cqs = new ArrayList<>();
        public final List<Judge> judges = new ArrayList<>();
        /** Wishes as {uid, context}. */
        public final List<Object[]> wishes = new ArrayList<>();
        /** Uploaded pictures by file name. */
        public final Map<String, byte[]> files = new HashMap<>();
        long nextQid = 1;
        long nextCid = 1;
    }

    private static final Random RANDOM = new Random();

    private CqApi() {
    }

    static void register(Router r) {
        r.add("cs/clist", CqApi::clist);
        r.add("cs/cmylist", CqApi::cmylist);
        r.add("cs/cmyanswer", CqApi::cmyanswer);
        r.add("cs/cmemo", CqApi::cmemo);
        r.add("cs/cmyans", CqApi::cmyans);
        r.add("cs/ccontext", CqApi::ccontext);
        r.add("cs/submit", CqApi::submit);
        r.add("cs/csjudge", CqApi::csjudge);
        r.add("cs/cstat", CqApi::cstat);
        r.add("cs/ccomm", CqApi::ccomm);
        r.add("cs/cqcomm", CqApi::cqcomm);
        r.add("cs/csreport", CqApi::csreport);
        r.add("cs/cswish", CqApi::cswish);
        r.add("cs/cwrank", CqApi::cwrank);
        r.add("cs/cwprize", CqApi::cwprize);
        r.add("cs/csurank", CqApi::csurank);
        r.add("cs/csmd5", CqApi::csmd5);
        r.add("cs/csfile", CqApi::csfile);
        r.add("cs/publish", CqApi::publish);
        r.add("cs/img/*", CqApi::img);
        r.add("MemberQuestionnaire/index", CqApi::memberPage);
        r.add("survey/app/module_introduce.jsp", CqApi::introPage);
    }

    public static Data data(State s) {
        return s.area("cquestion", Data::new);
    }

    private static JsonObject conf(State s) {
        JsonElement e = s.seed("cquestion");
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** The seed's number under "cquestion", or the given default. */
    private static long conf(State s, String key, long dflt) {
        return conf(s).has(key) ? conf(s).get(key).getAsLong() : dflt;
    }

    /**
     * GET obj (myPPQ: the user's questionnaires; questionnaire: publishing one), uid, tick: the page
     * that "我的问卷" and "发布问卷" show. The app calls its setPlatform('Android') once it is loaded.
     */
    static Object memberPage(Request req, State s) {
        State.Account a = req.account(s);
        String script = "<script>function setPlatform(p) {}</script>";
        if (a == null) {
            return Reply.page("我的问卷", "<p>" + AccountApi.MSG_EXPIRED + "</p>" + script);
        }
        if ("questionnaire".equals(req.p("obj"))) {
            return Reply.page("发布问卷", "<p>发布的问卷开放" + conf(s, "openDays", 7)
                    + "天，最多" + conf(s, "maxCount", 100) + "人作答。</p>" + script);
        }
        StringBuilder sb = new StringBuilder("<ul>\n");
        for (Cq cq : data(s).cqs) {
            if (cq.creator == a.userId) {
                sb.append("<li>").append(SurveyApi.html(cq.title)).append("（").append(cq.answers.size()).append("人作答）</li>\n");
            }
        }
        return Reply.page("我的问卷", sb.append("</ul>").append(script).toString());
    }

    /**
     * GET uid, tick, target: the page that a first visit shows, by the host that the app names for it
     * (seed "cquestion".pages: the agreement at www.example, the module introduction at en.survey-app.example).
     */
    static Object introPage(Request req, State s) {
        JsonElement p = conf(s).getAsJsonObject("pages").get(req.header("Host").replaceFirst(":\\d+$", ""));
        if (p == null) {
            return Reply.json(404, Reply.fail("页面不存在: " + req.path));
        }
        return Reply.page(p.getAsJsonObject().get("title").getAsString(), p.getAsJsonObject().get("text").getAsString());
    }

    /** Publishes a questionnaire as the user would (used by cs/publish; tests may call it too). */
    public static Cq publish(State s, long creator, String title, String memo, String iconUrl, String context) {
        Data d = data(s);
        Cq cq = new Cq(d.nextQid++, creator, title, memo, iconUrl, context);
        cq.maxCount = conf(s, "maxCount", 100);
        d.cqs.add(cq);
        return cq;
    }

    // ----- lists -----

    /** uid, p: every open or closed questionnaire, newest first. */
    static Object clist(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        return page(s, req, new ArrayList<>(data(s).cqs));
    }

    /** uid, p, status (-1 = any): the questionnaires that the user published. */
    static Object cmylist(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        long status = req.longParam("status", -1);
        List<Cq> mine = new ArrayList<>();
        for (Cq cq : data(s).cqs) {
            if (cq.creator == a.userId && (status == -1 || status(s, cq) == status)) {
                mine.add(cq);
            }
        }
        return page(s, req, mine);
    }

    /** uid, p: the questionnaires that the user answered. */
    static Object cmyanswer(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Cq> answered = new ArrayList<>();
        for (Cq cq : data(s).cqs) {
            if (cq.answers.containsKey(a.userId)) {
                answered.add(cq);
            }
        }
        return page(s, req, answered);
    }

    private static Object page(State s, Request req, List<Cq> cqs) {
        cqs.sort(Comparator.comparingLong((Cq c) -> c.createdAt).reversed());
        int size = conf(s).has("pageSize") ? conf(s).get("pageSize").getAsInt() : 10;
        int from = (int) Math.max(0, req.longParam("p", 0)) * size;
        Map<Long, Integer> ranks = weekRanks(s);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < Math.min(cqs.size(), from + size); i++) {
            rows.add(row(s, cqs.get(i), ranks));
        }
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("clist", rows);
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", ext);
        return m;
    }

    /** A CqList row; surveyRank is 3 (gold) for this week's first creator, 2 for the next two. */
    private static Map<String, Object> row(State s, Cq cq, Map<Long, Integer> ranks) {
        Integer rank = ranks.get(cq.creator);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("qid", cq.qid);
        m.put("creator", cq.creator);
        m.put("title", cq.title);
        m.put("createTime", time(cq.createdAt));
        m.put("maxCount", cq.maxCount);
        m.put("aNum", cq.answers.size());
        m.put("upNum", count(s, cq.qid, 1));
        m.put("downNum", count(s, cq.qid, 0));
        m.put("commNum", cq.comments.size());
        m.put("displayName", ProfileApi.displayName(s, cq.creator));
        m.put("surveyRank", rank == null || rank > 3 ? 1 : rank == 1 ? 3 : 2);
        m.put("awardRank", rank == null ? 0 : rank);
        m.put("status", status(s, cq));
        m.put("iconUrl", cq.iconUrl);
        return m;
    }

    /** Closed (3) once it is older than the seed's openDays. */
    private static int status(State s, Cq cq) {
        long days = conf(s, "openDays", 7);
        return System.currentTimeMillis() - cq.createdAt > days * 86400000L ? 3 : cq.status;
    }

    private static long count(State s, long qid, int t) {
        long n = 0;
        for (Judge j : data(s).judges) {
            if (j.qid == qid && j.t == t) {
                n++;
            }
        }
        return n;
    }

    // ----- one questionnaire -----

    private static Cq find(State s, Request req) {
        long qid = req.longParam("qid", -1);
        for (Cq cq : data(s).cqs) {
            if (cq.qid == qid) {
                return cq;
            }
        }
        return null;
    }

    /** uid, qid → extInfo.memo. */
    static Object cmemo(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        return ext("memo", cq.memo == null ? "" : cq.memo);
    }

    /** uid, qid → extInfo.answer.context (the user's answers); fails when not answered. */
    static Object cmyans(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null || !cq.answers.containsKey(a.userId)) {
            return Reply.fail("");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("qid", cq.qid);
        answer.put("uid", a.userId);
        answer.put("context", cq.answers.get(a.userId));
        return ext("answer", answer);
    }

    /** uid, qid → extInfo.context (the questionnaire as published: cq_content with options). */
    static Object ccontext(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        return ext("context", cq.context);
    }

    /** uid, qid, context = [{adid, aid, cindex, qid, qval, rindex}], one per question. */
    static Object submit(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        if (cq.creator == a.userId) {
            return Reply.fail("不能回答自己发布的问卷");
        }
        if (cq.answers.containsKey(a.userId)) {
            return Reply.fail("您已经回答过这份问卷");
        }
        if (status(s, cq) == 3 || cq.answers.size() >= cq.maxCount) {
            return Reply.fail("问卷已结束");
        }
        JsonArray questions = cq.questions();
        JsonArray answers;
        try {
            answers = JsonParser.parseString(req.p("context")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail("答案格式错误");
        }
        boolean[] seen = new boolean[questions.size()];
        for (JsonElement e : answers) {
            JsonObject o = e.getAsJsonObject();
            int r = o.get("rindex").getAsInt();
            int c = o.get("cindex").getAsInt();
            if (r < 1 || r > seen.length || seen[r - 1] || c < 1
                    || c > questions.get(r - 1).getAsJsonObject().getAsJsonArray("options").size()) {
                return Reply.fail("答案格式错误");
            }
            seen[r - 1] = true;
        }
        if (answers.size() != seen.length) {
            return Reply.fail("请回答全部问题");
        }
        cq.answers.put(a.userId, answers.toString());
        return Reply.ok("提交成功");
    }

    /** uid, qid, t (1 fish, 0 poo): once per user, after answering. */
    static Object csjudge(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null || !cq.answers.containsKey(a.userId)) {
            return Reply.fail("回答问卷后才能评价");
        }
        for (Judge j : data(s).judges) {
            if (j.qid == cq.qid && j.voter == a.userId) {
                return Reply.fail("您已经评价过了");
            }
        }
        int t = req.longParam("t", 0) == 1 ? 1 : 0;
        data(s).judges.add(new Judge(cq.qid, cq.creator, a.userId, t, System.currentTimeMillis()));
        return Reply.ok(t == 1 ? "送鱼成功" : "扔便便成功");
    }

    /** uid, qid → extInfo.stats [{qid, rindex, cindex, num}] of the answers; the creator only. */
    static Object cstat(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null || cq.creator != a.userId) {
            return Reply.fail("只有发布人可以查看统计");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String answers : cq.answers.values()) {
            for (JsonElement e : JsonParser.parseString(answers).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                counts.merge(o.get("rindex").getAsInt() + "," + o.get("cindex").getAsInt(), 1, Integer::sum);
            }
        }
        List<Map<String, Object>> stats = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String[] rc = e.getKey().split(",");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("qid", cq.qid);
            m.put("rindex", Long.parseLong(rc[0]));
            m.put("cindex", Long.parseLong(rc[1]));
            m.put("num", e.getValue());
            stats.add(m);
        }
        return ext("stats", stats);
    }

    // ----- talk back -----

    /** uid, qid, context, refcontext. */
    static Object ccomm(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        if (req.p("context").isEmpty()) {
            return Reply.fail("吐槽内容不能为空");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cid", data(s).nextCid++);
        c.put("qid", cq.qid);
        c.put("creator", a.userId);
        c.put("createTime", time(System.currentTimeMillis()));
        c.put("context", req.p("context"));
        c.put("refcontext", req.p("refcontext"));
        cq.comments.add(c);
        return Reply.ok("吐槽成功");
    }

    /** uid, p, qid → extInfo.clist of comments, newest first. */
    static Object cqcomm(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        List<Map<String, Object>> all = new ArrayList<>(cq.comments);
        Collections.reverse(all);
        int size = conf(s).has("pageSize") ? conf(s).get("pageSize").getAsInt() : 10;
        int from = (int) Math.max(0, req.longParam("p", 0)) * size;
        return ext("clist", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** uid, qid, context: one report per user and questionnaire. */
    static Object csreport(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Cq cq = find(s, req);
        if (cq == null) {
            return Reply.fail("问卷不存在");
        }
        if (cq.reports.containsKey(a.userId)) {
            return Reply.fail("您已经举报过这份问卷了");
        }
        cq.reports.put(a.userId, req.p("context"));
        return Reply.ok("举报成功，我们会尽快处理");
    }

    /** uid, context: "" draws another user's wish at random, a text makes a wish. */
    static Object cswish(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        String text = req.p("context");
        if (!text.isEmpty()) {
            data(s).wishes.add(new Object[] {a.userId, text});
        } else {
            List<String> others = new ArrayList<>();
            for (Object[] w : data(s).wishes) {
                if ((Long) w[0] != a.userId) {
                    others.add((String) w[1]);
                }
            }
            text = others.isEmpty() ? "" : others.get(RANDOM.nextInt(others.size()));
        }
        Map<String, Object> wish = new LinkedHashMap<>();
        wish.put("context", text);
        return ext("wish", wish);
    }

    // ----- ranking and prizes -----

    private static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, -7);
        }
        return c.getTimeInMillis();
    }

    /** Fish received this week (or ever), by creator. */
    private static Map<Long, Long> fish(State s, boolean week) {
        long from = week ? weekStart() : 0;
        Map<Long, Long> fish = new HashMap<>();
        for (Judge j : data(s).judges) {
            if (j.t == 1 && j.at >= from) {
                fish.merge(j.creator, 1L, Long::sum);
            }
        }
        return fish;
    }

    /** This week's rank of each creator who received fish (1 = most). */
    private static Map<Long, Integer> weekRanks(State s) {
        List<Map.Entry<Long, Long>> list = new ArrayList<>(fish(s, true).entrySet());
        list.sort(Map.Entry.<Long, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        Map<Long, Integer> ranks = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> e : list) {
            ranks.put(e.getKey(), ranks.size() + 1);
        }
        return ranks;
    }

    /** uid, p → extInfo.rankList [{userId, upotrait, displayName, upNum, rank}] of this week. */
    static Object cwrank(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<Long, Long> fish = fish(s, true);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : weekRanks(s).entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", e.getKey());
            m.put("upotrait", ProfileApi.portrait(s, e.getKey()));
            m.put("displayName", ProfileApi.displayName(s, e.getKey()));
            m.put("upNum", fish.get(e.getKey()));
            m.put("rank", e.getValue());
            all.add(m);
        }
        int size = conf(s).has("pageSize") ? conf(s).get("pageSize").getAsInt() : 10;
        int from = (int) Math.max(0, req.longParam("p", 0)) * size;
        return ext("rankList", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /**
     * uid, t → extInfo.prizeList [{rank, imgUrl, content, rankReleaseTime}]: t=1 the prizes of this
     * week's ranking (released when the week ends), t=0 these and the earlier ones.
     */
    static Object cwprize(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject conf = conf(s);
        String release = new SimpleDateFormat("yyyy-MM-dd").format(weekStart() + 7 * 86400000L);
        List<Map<String, Object>> list = new ArrayList<>();
        if (conf.has("prizes")) {
            for (JsonElement e : conf.getAsJsonArray("prizes")) {
                list.add(prize(req, e.getAsJsonObject(), release));
            }
        }
        if (req.longParam("t", 0) == 0 && conf.has("prizeHistory")) {
            for (JsonElement e : conf.getAsJsonArray("prizeHistory")) {
                JsonObject o = e.getAsJsonObject();
                list.add(prize(req, o, o.get("rankReleaseTime").getAsString()));
            }
        }
        return ext("prizeList", list);
    }

    private static Map<String, Object> prize(Request req, JsonObject o, String release) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rank", o.get("rank").getAsInt());
        m.put("imgUrl", url(req, o.get("img").getAsString()));
        m.put("content", o.get("content").getAsString());
        m.put("rankReleaseTime", release);
        return m;
    }

    /** uid → extInfo.ustat {getUpNum (this week), allUpNum}, extInfo.urank (100 - % of users below). */
    static Object csurank(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<Long, Long> all = fish(s, false);
        long mine = all.getOrDefault(a.userId, 0L);
        List<State.Account> users = s.accounts();
        int below = 0;
        for (State.Account u : users) {
            if (all.getOrDefault(u.userId, 0L) < mine) {
                below++;
            }
        }
        Map<String, Object> ustat = new LinkedHashMap<>();
        ustat.put("getUpNum", fish(s, true).getOrDefault(a.userId, 0L));
        ustat.put("allUpNum", mine);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("ustat", ustat);
        ext.put("urank", 100 - below * 100 / users.size());
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", ext);
        return m;
    }

    // ----- pictures and publishing -----

    /** uid, fname → extInfo.imgurl when the stand-in already has that picture. */
    static Object csmd5(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        String fname = req.p("fname");
        if (!data(s).files.containsKey(fname)) {
            return Reply.fail("图片不存在");
        }
        return ext("imgurl", url(req, fname));
    }

    /** Multipart: header tick; parts uid and imgfile (a file) → extInfo.imgurl. */
    static Object csfile(Request req, State s) {
        Map<String, String> params = new HashMap<>();
        byte[] file = null;
        String fname = null;
        String type = req.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return Reply.fail("请上传图片");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps every byte as one char, so the file bytes come back unchanged.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            if (attr(head, "filename") != null) {
                fname = attr(head, "filename");
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (s.checkTick(params, req.headers) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        if (file == null || file.length == 0 || fname.isEmpty() || !fname.contains(".")) {
            return Reply.fail("请上传图片");
        }
        fname = fname.substring(fname.lastIndexOf('/') + 1);
        data(s).files.put(fname, file);
        return ext("imgurl", url(req, fname));
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** uid, context (Cq_Edit JSON), title, iconurl, memo. */
    static Object publish(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        if (req.p("title").isEmpty()) {
            return Reply.fail("请填写标题");
        }
        JsonArray questions;
        try {
            questions = JsonParser.parseString(req.p("context")).getAsJsonObject().getAsJsonArray("cq_content");
        } catch (RuntimeException e) {
            questions = null;
        }
        if (questions == null || questions.size() < 1 || questions.size() > 5) {
            return Reply.fail("问卷要有1到5个问题");
        }
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            JsonArray options = q.getAsJsonArray("options");
            if (str(q, "title").isEmpty() || options == null || options.size() < 2 || options.size() > 4) {
                return Reply.fail("每个问题要有题目和2到4个选项");
            }
            for (JsonElement o : options) {
                if (str(o.getAsJsonObject(), "opt_ctn").isEmpty()) {
                    return Reply.fail("选项不能为空");
                }
            }
            if (!uploaded(s, str(q, "picture")) || !uploaded(s, str(q, "thumb"))) {
                return Reply.fail("图片未上传");
            }
        }
        if (!uploaded(s, req.p("iconurl"))) {
            return Reply.fail("图片未上传");
        }
        publish(s, a.userId, req.p("title"), req.p("memo"), req.p("iconurl"), req.p("context"));
        return Reply.ok("发布成功");
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** An empty picture, or a URL of a picture that the stand-in holds. */
    private static boolean uploaded(State s, String url) {
        int at = url.indexOf(IMG_PATH);
        return url.isEmpty() || at >= 0 && data(s).files.containsKey(url.substring(at + IMG_PATH.length()));
    }

    /** GET cs/img/<name>: an uploaded picture, or a plain placeholder for a seeded prize picture. */
    static Object img(Request req, State s) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] file = data(s).files.get(name);
        String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        if (file == null && conf(s).toString().contains("\"" + name + "\"")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE6, 0xA2, 0x3C));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            file = out.toByteArray();
            type = "image/png";
        }
        if (file == null) {
            return Reply.json(404, Reply.fail("图片不存在"));
        }
        return Reply.bytes(type, file);
    }

    // ----- helpers -----

    /** The picture's URL on the host that the app asked. */
    private static String url(Request req, String name) {
        String host = req.header("Host").isEmpty() ? "service.example:8080" : req.header("Host");
        return "http://" + host + IMG_PATH + name;
    }

    private static Map<String, Object> ext(String name, Object value) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put(name, value);
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", ext);
        return m;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }
}
