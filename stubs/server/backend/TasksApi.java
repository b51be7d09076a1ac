// Stand-in for the app's web backend: the photo-task area ("瞄任务": task list, details, apply,
// evidence upload and submit, my tasks, the daily-task counters and the task achievement claim).
// Params and reply fields follow CatTaskActivity, CatTaskExplainActivity, CatTaskReturnActivity,
// HttpMultipartPost, CatTaskListFragment, MyTaskActivity and TaskAchievementActivity. The tasks on
// offer are seeded (seed key "catTasks"); each user's applications are kept here, per account. Their
// awards, the daily tasks' income and the achievement's (seed key "taskAwards") go into the ledger.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

public final class TasksApi {

    /** Tasks per page of task/tlist. */
    static final int PAGE_SIZE = 5;
    /** Task achievement: submissions in all, and per day. */
    static final int TOTAL_GOAL = 20;
    static final int DAY_GOAL = 2;

    /** One application of a user for a task; audit: 0 applied, 1 under review, 2 passed, 3 rejected, 4 timed out. */
    public static final class Application {
        public final String recoveryid;
        public final int taskid;
        public final long acceptedAt;
        public int audit;
        public long submittedAt;
        public String text = "";
        public String filename = "";
        public int photos;
        public String adlink = "0";
        public String apklink = "0";
        /** Its award in the ledger, from the submission on (status as audit). */
        public Ledger.Entry entry;

        Application(String recoveryid, int taskid, long acceptedAt) {
            this.recoveryid = recoveryid;
            this.taskid = taskid;
            this.acceptedAt = acceptedAt;
        }
    }

    /** Per account (a reset of the state makes new accounts, so this starts empty again). */
    private static final class UserTasks {
        final List<Application> apps = new ArrayList<>();
        boolean achievementClaimed;
    }

    private static final Map<State.Account, UserTasks> users = new WeakHashMap<>();
    /** Uploaded evidence zips: file name -> number of photos in it. */
    private static final Map<String, Integer> uploads = new HashMap<>();
    private static long nextId = 1;

    private TasksApi() {
    }

    static void register(Router r) {
        r.add("task/tlist", TasksApi::tlist);
        r.add("task/tinfo", TasksApi::tinfo);
        r.add("task/apply", TasksApi::apply);
        r.add("task/imgfile", TasksApi::imgfile);
        r.add("task/submit", TasksApi::submit);
        r.add("task/recolist", TasksApi::recolist);
        r.add("achievement/dailyTaskInfo", TasksApi::dailyTaskInfo);
        r.add("team/tpinfo", TasksApi::tpinfo);
        r.add("XTGLPT/miaotask/*", (req, s) -> png(req.path));
        r.add("miaotask/*", TasksApi::link);
    }

    // ----- the operators' side (a person at the console, or a test) -----

    /** The user's applications, oldest first. */
    public static List<Application> applications(State s, long uid) {
        synchronized (s) {
            return new ArrayList<>(user(s.account(uid)).apps);
        }
    }

    /** The operators' review of a submission: passed (2) or rejected (3). */
    public static void review(State s, long uid, String recoveryid, boolean pass) {
        synchronized (s) {
            for (Application a : user(s.account(uid)).apps) {
                if (a.recoveryid.equals(recoveryid) && a.audit == 1) {
                    a.audit = pass ? 2 : 3;
                    a.entry.status = a.audit;
                }
            }
        }
    }

    // ----- endpoints -----

    /** uid, orgcode, p (page, 0-based); header tick. */
    static Object tlist(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<JsonObject> offered = new ArrayList<>();
        for (JsonElement e : s.seed("catTasks").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("ocode") || t.get("ocode").getAsString().equals(req.p("orgcode"))) {
                offered.add(task(s, t));
            }
        }
        offered.sort((a, b) -> b.get("begintime").getAsString().compareTo(a.get("begintime").getAsString()));
        List<JsonObject> page = new ArrayList<>();
        long p = Math.max(0, req.longParam("p", 0));
        for (int i = (int) (p * PAGE_SIZE); i < offered.size() && page.size() < PAGE_SIZE; i++) {
            JsonObject t = offered.get(i);
            Application last = last(acc, t.get("miaotaskid").getAsInt(), s);
            t.addProperty("audit", last == null ? -1 : last.audit);
            page.add(t);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", Map.of("tlist", page));
        return m;
    }

    /** uid, taskid; header tick. */
    static Object tinfo(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject t = seedTask(s, (int) req.longParam("taskid", -1));
        if (t == null) {
            return Reply.fail("任务不存在");
        }
        Application last = last(acc, t.get("miaotaskid").getAsInt(), s);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("task", task(s, t));
        ext.put("systime", time(System.currentTimeMillis()));
        ext.put("audit", last == null ? -1 : last.audit);
        if (last != null) {
            ext.put("accepttime", time(last.acceptedAt));
            ext.put("recoveryid", last.recoveryid);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", ext);
        return m;
    }

    /** uid, taskid; header tick. */
    static Object apply(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject seed = seedTask(s, (int) req.longParam("taskid", -1));
        if (seed == null) {
            return Reply.fail("任务不存在");
        }
        JsonObject t = task(s, seed);
        int taskid = t.get("miaotaskid").getAsInt();
        Application last = last(acc, taskid, s);
        if (t.get("status").getAsInt() == 3) {
            return Reply.fail("任务已下架");
        }
        if (last != null && last.audit == 0) {
            return Reply.fail("您已申请过该任务，请回传证据");
        }
        if (last != null && (last.audit == 1 || last.audit == 2) && t.get("isrepeat").getAsInt() == 0) {
            return Reply.fail("该任务不可重复执行");
        }
        if (remaining(t) < 1) {
            return Reply.fail("配额已满");
        }
        Application a = new Application("R" + (nextId++), taskid, System.currentTimeMillis());
        user(acc).apps.add(a);
        Map<String, Object> m = Reply.ok("申请成功");
        m.put("extInfo", Map.of("accepttime", time(a.acceptedAt), "recoveryid", a.recoveryid));
        return m;
    }

    /** Multipart: imgzip (a zip of the evidence photos), uid, taskid; header tick. */
    static Object imgfile(Request req, State s) throws IOException {
        Map<String, byte[]> parts = multipart(req);
        Map<String, String> params = new HashMap<>();
        params.put("uid", text(parts.get("uid")));
        Long uid = s.checkTick(params, req.headers);
        State.Account acc = uid == null ? null : s.account(uid);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        byte[] zip = parts.get("imgzip");
        int photos = 0;
        if (zip != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    if (e.getName().toLowerCase().endsWith(".jpg")) {
                        photos++;
                    }
                }
            }
        }
        if (photos == 0) {
            return Reply.fail("上传文件无效");
        }
        String filename = acc.userId + "_" + text(parts.get("taskid")) + "_" + (nextId++) + ".zip";
        uploads.put(filename, photos);
        Map<String, Object> m = Reply.ok("上传成功");
        m.put("extInfo", Map.of("filename", filename));
        return m;
    }

    /** uid, taskid, adlink, apkink, filename, recoverytext, recoveryid; header tick. */
    static Object submit(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Application a = null;
        for (Application x : user(acc).apps) {
            if (x.recoveryid.equals(req.p("recoveryid")) && x.taskid == req.longParam("taskid", -1)) {
                a = x;
            }
        }
        JsonObject t = seedTask(s, (int) req.longParam("taskid", -1));
        if (a == null || t == null) {
            return Reply.fail("您未申请该任务");
        }
        timeout(a, t);
        if (a.audit != 0) {
            return Reply.fail(a.audit == 4 ? "任务已超时，请重新申请" : "该任务已提交过证据");
        }
        int type = t.get("recoverytype").getAsInt();
        Integer photos = uploads.get(req.p("filename"));
        if (type != 2 && (photos == null || !req.p("filename").startsWith(acc.userId + "_"))) {
            return Reply.fail("请先上传照片");
        }
        if (type != 2 && photos != t.get("uploadlimit").getAsInt()) {
            return Reply.fail("照片数量不符，需要" + t.get("uploadlimit").getAsInt() + "张");
        }
        if (type != 1 && req.p("recoverytext").isEmpty()) {
            return Reply.fail("请填写回传内容");
        }
        a.audit = 1;
        a.submittedAt = System.currentTimeMillis();
        a.text = req.p("recoverytext");
        a.filename = type == 2 ? "" : req.p("filename");
        a.photos = type == 2 ? 0 : photos;
        a.adlink = req.p("adlink");
        a.apklink = req.p("apkink");
        // The award goes into the ledger under review: unittype 1 (元) money, 2 (点点币) and 4 (积分) points.
        int unit = t.get("unittype").getAsInt();
        int award = t.get("awardtype").getAsInt() == 0 ? 0 : unit == 1 ? 1 : unit == 2 || unit == 4 ? 2 : 0;
        a.entry = s.ledger.addTask(acc.userId, a.taskid, t.get("title").getAsString(), award,
                award == 0 ? 0 : t.get("unitnum").getAsDouble(), 1);
        if (submitted(user(acc), startOfDay()) == DAY_GOAL) {
            credit(s, acc, "daily");
        }
        return Reply.ok("提交成功");
    }

    /** uid; header tick. Every application of the user, newest first. */
    static Object recolist(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Application a : user(acc).apps) {
            JsonObject t = seedTask(s, a.taskid);
            timeout(a, t);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("recoveryid", a.recoveryid);
            row.put("accepttime", time(a.acceptedAt));
            row.put("audit", a.audit);
            row.put("miaotask", task(s, t));
            list.add(0, row);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", Map.of("list", list));
        return m;
    }

    /** uid; header tick. Submitted tasks (under review or reviewed) today and in all. */
    static Object dailyTaskInfo(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        UserTasks u = user(acc);
        int total = submitted(u, 0);
        int today = submitted(u, startOfDay());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("dayANum", today);
        info.put("dayANumStatus", today >= DAY_GOAL ? 1 : 0);
        info.put("totalANum", total);
        info.put("totalANumStatus", u.achievementClaimed ? 2 : total >= TOTAL_GOAL ? 1 : 0);
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", Map.of("dailyTaskInfo", info));
        return m;
    }

    /** uid, mid; header tick. Claims the task achievement once it is reached. */
    static Object tpinfo(Request req, State s) {
        State.Account acc = req.account(s);
        if (acc == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        UserTasks u = user(acc);
        if (u.achievementClaimed) {
            return Reply.fail("奖励已领取过");
        }
        if (submitted(u, 0) < TOTAL_GOAL) {
            return Reply.fail("尚未达成成就");
        }
        u.achievementClaimed = true;
        credit(s, acc, "achievement");
        return Reply.ok("领取成功");
    }

    // ----- helpers -----

    /** Credits the daily-task income that the seed's "taskAwards" names (title, money). */
    private static void credit(State s, State.Account acc, String key) {
        JsonObject award = s.seed("taskAwards").getAsJsonObject().getAsJsonObject(key);
        s.ledger.add(acc.userId, Ledger.DAILY, award.get("title").getAsString(), 0, award.get("money").getAsDouble(), 1);
    }

    private static UserTasks user(State.Account acc) {
        return users.computeIfAbsent(acc, k -> new UserTasks());
    }

    private static JsonObject seedTask(State s, int taskid) {
        JsonElement tasks = s.seed("catTasks");
        for (JsonElement e : tasks == null ? new com.google.gson.JsonArray() : tasks.getAsJsonArray()) {
            if (e.getAsJsonObject().get("miaotaskid").getAsInt() == taskid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The task as the app reads it: the seed's counts plus every user's applications, status 3 once ended. */
    private static JsonObject task(State s, JsonObject seed) {
        JsonObject t = seed.deepCopy();
        int taskid = t.get("miaotaskid").getAsInt();
        int accepted = 0;
        int invalid = 0;
        for (State.Account acc : s.accounts()) {
            for (Application a : user(acc).apps) {
                if (a.taskid == taskid) {
                    timeout(a, seed);
                    accepted++;
                    invalid += a.audit >= 3 ? 1 : 0;
                }
            }
        }
        t.addProperty("acceptcount", t.get("acceptcount").getAsInt() + accepted);
        t.addProperty("invalidcount", t.get("invalidcount").getAsInt() + invalid);
        if (parse(t.get("endtime").getAsString()) < System.currentTimeMillis()) {
            t.addProperty("status", 3);
        }
        return t;
    }

    private static int remaining(JsonObject t) {
        return t.get("quota").getAsInt() - t.get("acceptcount").getAsInt() + t.get("invalidcount").getAsInt();
    }

    private static Application last(State.Account acc, int taskid, State s) {
        Application last = null;
        for (Application a : user(acc).apps) {
            if (a.taskid == taskid) {
                last = a;
            }
        }
        if (last != null) {
            timeout(last, seedTask(s, taskid));
        }
        return last;
    }

    /** An application not submitted within the task's time limit (exectimelimit minutes) times out. */
    private static void timeout(Application a, JsonObject seed) {
        if (a.audit == 0 && System.currentTimeMillis() - a.acceptedAt > seed.get("exectimelimit").getAsLong() * 60000L) {
            a.audit = 4;
        }
    }

    private static int submitted(UserTasks u, long since) {
        int n = 0;
        for (Application a : u.apps) {
            n += a.audit >= 1 && a.audit <= 3 && a.submittedAt >= since ? 1 : 0;
        }
        return n;
    }

    private static long startOfDay() {
        return parse(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) + " 00:00:00");
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(Request req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = req.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** GET miaotask/<name>: the page of the task whose adurl names it (title, explanation), or the app that its apkurl names. */
    static Object link(Request req, State s) throws IOException {
        JsonObject t = SurveyApi.named(s, req.path, "adurl", "catTasks");
        if (t != null) {
            return Reply.page(t.get("title").getAsString(), "<p>" + SurveyApi.html(t.get("description").getAsString()) + "</p>");
        }
        t = SurveyApi.named(s, req.path, "apkurl", "catTasks");
        if (t == null) {
            return Reply.json(404, Reply.fail("页面不存在: " + req.path));
        }
        return MainApi.apk("<manifest package=\"com.example.task" + t.get("miaotaskid").getAsInt() + "\"/>");
    }

    /** A small placeholder picture for an image path that the app downloads. */
    static Reply png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE94E33 ^ (path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }
}
