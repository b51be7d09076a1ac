// Stand-in for the app's web backend: the survey area (the survey list with its hot banners, a
// survey's details, the survey page packages <qid>.html.zip that the app downloads and unzips, the
// answers that those pages submit, and the research reports), with the plain pages that its web
// views open (a report's page, the hot pages, the PC survey tip). Params and reply fields follow the
// app's calls in TswjActivity, GetcquestionsService, QuestionDetailActivity and
// ResearchReportActivity; the surveys, banners and reports are seeded (seed.json keys "surveys",
// "hotBanners", "researchReports", "pcTip").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SurveyApi {

    /** The category that the app asks /qlts for (手机问卷); /nqlts lists all the others. */
    static final String PHONE_CATE = "8";

    private SurveyApi() {
    }

    static void register(Router r) {
        r.add("hotlist", SurveyApi::hotlist);
        r.add("nqlts", (req, s) -> list(req, s, null));
        r.add("qlts", (req, s) -> list(req, s, req.p("cate")));
        r.add("qinfo", SurveyApi::qinfo);
        r.add("ftpq/*", SurveyApi::surveyZip);
        r.add("hot/*", SurveyApi::hotImage);
        r.add("qanswer", SurveyApi::answer);
        r.add("reportlts", SurveyApi::reportlts);
        r.add("html5/WeReport/report/reportDetail.aspx", SurveyApi::reportPage);
        r.add("survey/pctip.html", SurveyApi::pctip);
        r.add("course/*", SurveyApi::coursePage);
        r.add("act/*", SurveyApi::hotPage);
    }

    /** uid, ocode; header tick. The banners shown at every fourth row of the survey list. */
    static Object hotlist(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("hplts", s.seed("hotBanners"));
        return m;
    }

    /**
     * uid[, cate]; header tick. The open surveys of the category (null: every category but the
     * phone surveys). A survey that the user answered comes with its id negated (the app greys
     * it); one whose quota is used up or whose due date has passed is left out.
     */
    static Object list(Request req, State s, String cate) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed("surveys").getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            String qc = q.get("cate").getAsString();
            if ((cate == null ? PHONE_CATE.equals(qc) : !cate.equals(qc)) || !open(q)) {
                continue;
            }
            int id = q.get("questionnaireId").getAsInt();
            boolean answered = !s.answers(a.userId, id).isEmpty();
            long rest = rest(s, q);
            if (!answered && q.get("maxCount").getAsInt() > 0 && rest <= 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String k : new String[] {"title", "awardType", "unitNum", "unitTypeName", "awardName",
                    "maxCount", "checkDateTime", "dueDate", "difficulty", "isPC", "isThirdParty", "courseUrl"}) {
                row.add(k, q.get(k));
            }
            row.addProperty("questionnaireId", answered ? -id : id);
            row.addProperty("restAnswerNum", rest);
            row.addProperty("questionCount", q.has("questions") ? q.getAsJsonArray("questions").size()
                    : q.get("questionCount").getAsInt());
            out.add(row);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("questionlts", out);
        return m;
    }

    /** uid, qid; header tick. The survey's HTML description, or the third party's and its URL. */
    static Object qinfo(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject q = survey(s, req.p("qid"));
        if (q == null) {
            return Reply.fail("问卷不存在");
        }
        Map<String, Object> m = Reply.ok("");
        for (String k : new String[] {"description", "thirdPartyDes", "thirdPartyUrl"}) {
            if (q.has(k)) {
                m.put(k, q.get(k).getAsString());
            }
        }
        return m;
    }

    /**
     * GET ftpq/<qid>.html.zip: the page of a survey answered in the app, as one zip entry <qid>.html.
     * Any other name under ftpq/ is the survey engine (MainApi.engineZip).
     */
    static Object surveyZip(Request req, State s) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".html.zip")) {
            return MainApi.engineZip(req, s);
        }
        JsonObject q = survey(s, name.substring(0, name.length() - 9));
        if (q == null || !q.has("questions")) {
            return Reply.json(404, Reply.fail("文件不存在: " + name));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(q.get("questionnaireId").getAsInt() + ".html"));
            zip.write(page(q).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    /**
     * The survey page: one form of radio buttons. It reads userId, tick and server from
     * js/UserInfo.js (written by the app next to the page), posts the answers to server/qanswer and,
     * when the stand-in has counted them, calls the app's bridge ddz_native.answerComplete().
     */
    static String page(JsonObject q) {
        JsonArray questions = q.getAsJsonArray("questions");
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<script src=\"js/UserInfo.js\"></script><title>" + html(q.get("title").getAsString())
                + "</title></head><body>\n<h3>" + html(q.get("title").getAsString()) + "</h3>\n<form id=\"f\">\n");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject one = questions.get(i).getAsJsonObject();
            sb.append("<p>").append(i + 1).append(". ").append(html(one.get("q").getAsString())).append("</p>\n");
            JsonArray options = one.getAsJsonArray("options");
            for (int o = 0; o < options.size(); o++) {
                sb.append("<label><input type=\"radio\" name=\"q").append(i + 1).append("\" value=\"").append(o + 1)
                        .append("\">").append(html(options.get(o).getAsString())).append("</label><br>\n");
            }
        }
        sb.append("<button type=\"button\" onclick=\"send()\">提交</button>\n</form>\n<script>\n"
                + "function send() {\n"
                + "  var a = [];\n"
                + "  for (var i = 1; i <= " + questions.size() + "; i++) {\n"
                + "    var c = document.querySelector('input[name=q' + i + ']:checked');\n"
                + "    if (!c) { alert('请回答第' + i + '题'); return; }\n"
                + "    a.push(c.value);\n"
                + "  }\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', server + '/qanswer');\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () {\n"
                + "    var r = JSON.parse(x.responseText);\n"
                + "    if (r.success) { ddz_native.answerComplete(); } else { alert(r.msg); }\n"
                + "  };\n"
                + "  x.send('uid=' + userId + '&tick=' + tick + '&source=' + source + '&qid="
                + q.get("questionnaireId").getAsInt() + "&answers=' + a.join(','));\n"
                + "}\n</script>\n</body></html>\n");
        return sb.toString();
    }

    /**
     * uid, tick (params: the survey page posts them), qid, answers (one chosen option number per
     * question, comma-separated). Counts the answer once per user, within the quota and due date.
     */
    static Object answer(Request req, State s) {
        State.Account a = req.account(s);
        if (a == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject q = survey(s, req.p("qid"));
        if (q == null || !q.has("questions")) {
            return Reply.fail("问卷不存在");
        }
        int id = q.get("questionnaireId").getAsInt();
        if (!s.answers(a.userId, id).isEmpty()) {
            return Reply.fail("您已经答过这份问卷了");
        }
        if (!open(q) || (q.get("maxCount").getAsInt() > 0 && rest(s, q) <= 0)) {
            return Reply.fail("问卷已结束或已满额");
        }
        if (req.p("answers").split(",").length != q.getAsJsonArray("questions").size()) {
            return Reply.fail("请回答所有题目");
        }
        int awardType = q.get("awardType").getAsInt();
        double unitNum = q.get("unitNum").getAsDouble();
        s.addAnswer(new State.Answer(a.userId, id, q.get("title").getAsString(), awardType,
                unitNum, q.get("unitTypeName").getAsString(),
                q.get("awardName").getAsString(), req.p("answers")));
        s.ledger.addAnswer(a.userId, q.get("title").getAsString(), awardType == 1 ? unitNum : 0,
                awardType == 2 ? (long) unitNum : 0, 1);
        return Reply.ok("提交成功");
    }

    /** uid; header tick. The reports on offer, their read and share counts including those at the stand-in. */
    static Object reportlts(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonArray reports = new JsonArray();
        for (JsonElement e : s.seed("researchReports").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            long shares = 0;
            for (State.Share share : s.shares()) {
                if (share.reportId.equals(r.get("reportId").getAsString())) {
                    shares++;
                }
            }
            r.addProperty("shareCount", r.get("shareCount").getAsLong() + shares);
            r.addProperty("pvCount", r.get("pvCount").getAsLong() + reads(s).getOrDefault(r.get("reportId").getAsString(), 0L));
            r.remove("content");
            reports.add(r);
        }
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("reportList", reports);
        Map<String, Object> m = Reply.ok("");
        m.put("extInfo", ext);
        return m;
    }

    /** The reads of each report's page at the stand-in, by reportId. */
    static Map<String, Long> reads(State s) {
        return s.area("reportReads", LinkedHashMap::new);
    }

    /** GET id, t, ocode, userid, title: a report's page (seed "researchReports": title, content); counts a read. */
    static Object reportPage(Request req, State s) {
        for (JsonElement e : s.seed("researchReports").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("reportId").getAsString().equals(req.p("id"))) {
                reads(s).merge(req.p("id"), 1L, Long::sum);
                return Reply.page(r.get("title").getAsString(), r.get("content").getAsString());
            }
        }
        return Reply.json(404, Reply.fail("报告不存在"));
    }

    /** GET ocode: the tip that a PC survey shows (seed "pcTip"), with the PC surveys open now. */
    static Object pctip(Request req, State s) {
        StringBuilder sb = new StringBuilder(s.seed("pcTip").getAsString()).append("\n<ul>\n");
        for (JsonElement e : s.seed("surveys").getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("isPC").getAsInt() == 1 && open(q)) {
                sb.append("<li>").append(html(q.get("title").getAsString())).append("</li>\n");
            }
        }
        return Reply.page("电脑作答", sb.append("</ul>").toString());
    }

    /** GET hot/<n>.png: a plain picture for the banner that names it; hot/<n>.html: the page it opens. */
    static Object hotImage(Request req, State s) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (name.endsWith(".html")) {
            return hotPage(req, s);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement e : s.seed("hotBanners").getAsJsonArray()) {
            String img = e.getAsJsonObject().get("imgName").getAsString();
            names.add(img.substring(img.lastIndexOf('/') + 1));
        }
        if (!names.contains(name)) {
            return Reply.json(404, Reply.fail("文件不存在: " + name));
        }
        BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor(names.indexOf(name) * 0.3f, 0.5f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /** The page of a banner, hot point or start-up ad (seed "hotBanners", "hotPoints") whose targetUrl names the path. */
    static Object hotPage(Request req, State s) {
        JsonObject hp = named(s, req.path, "targetUrl", "hotBanners", "hotPoints");
        if (hp == null) {
            return Reply.json(404, Reply.fail("页面不存在: " + req.path));
        }
        String title = hp.has("adName") ? hp.get("adName").getAsString() : "热门活动";
        String img = hp.get("imgName").getAsString();
        img = img.contains("http") ? img : "http://images.example:8080/XTGLPT/notice/" + img;
        return Reply.page(title, "<img src=\"" + html(img) + "\">");
    }

    /** GET course/<qid>.html: the course of the survey whose courseUrl names it, with its title and description. */
    static Object coursePage(Request req, State s) {
        JsonObject q = named(s, req.path, "courseUrl", "surveys");
        if (q == null) {
            return Reply.json(404, Reply.fail("页面不存在: " + req.path));
        }
        return Reply.page(q.get("title").getAsString(), q.get("description").getAsString());
    }

    // ----- helpers -----

    /** The first entry of the seed's lists whose URL in field ends with the path (the page or file it names), or null. */
    static JsonObject named(State s, String path, String field, String... lists) {
        for (String list : lists) {
            for (JsonElement e : s.seed(list).getAsJsonArray()) {
                JsonElement url = e.getAsJsonObject().get(field);
                if (url != null && url.getAsString().endsWith(path)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The seeded survey whose id is qid, or null. */
    static JsonObject survey(State s, String qid) {
        for (JsonElement e : s.seed("surveys").getAsJsonArray()) {
            if (e.getAsJsonObject().get("questionnaireId").getAsString().equals(qid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answers still wanted: the quota less the answers counted before and at the stand-in. */
    static long rest(State s, JsonObject q) {
        long max = q.get("maxCount").getAsLong();
        return max == 0 ? 0 : max - q.get("answeredCount").getAsLong()
                - s.answers(0, q.get("questionnaireId").getAsInt()).size();
    }

    /** True unless the survey's due date has passed. */
    static boolean open(JsonObject q) {
        JsonElement due = q.get("dueDate");
        return due == null || due.isJsonNull()
                || due.getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) > 0;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
