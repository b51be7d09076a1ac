// Stand-in for the app's web backend: the main screen's start-up (device info with the latest
// version and the survey engine's address, server time, notices) and the files that it downloads
// (the survey engine zip, the APK, the hot point images). Params and reply fields follow
// MainActivity, MenuRightFragment, IndexActivity, AdManager and UpdateService.
package backend;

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
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class MainApi {

    private MainApi() {
    }

    static void register(Router r) {
        r.add("sysinfo", MainApi::sysinfo);
        r.add("time", MainApi::time);
        r.add("lastestinform", MainApi::lastestinform);
        r.add("noticelts", MainApi::noticelts);
        r.add("apk/*", MainApi::apk);
        r.add("img/hot/*", MainApi::image);
    }

    /**
     * uid, appMarket, phoneType, osType, sn, appVersion, loginType, imsi, imei, token, orgCode,
     * longitude, latitude; header tick. The seed's "sysinfo" holds the latest version (verNum,
     * filePath, surveyEngineVer, exchangeMin) and the survey engine's address.
     */
    static Object sysinfo(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonObject info = s.seed("sysinfo").getAsJsonObject();
        Map<String, Object> m = Reply.ok("");
        m.put("cQuestionareFlag", true);
        m.put("verInfo", info.get("verInfo"));
        m.put("surveyEngineUrl", info.get("surveyEngineUrl"));
        return m;
    }

    /** uid; header tick. The server's time as a JSON string "yyyy-MM-dd HH:mm:ss". */
    static Object time(Request req, State s) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** uid; header tick. The notices that pop up once (seed "informs": informId, content). */
    static Object lastestinform(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        Map<String, Object> m = Reply.ok("");
        m.put("informs", s.seed("informs"));
        return m;
    }

    /** uid; header tick. The system notices, newest first (seed "notices"). */
    static Object noticelts(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        List<JsonElement> list = new ArrayList<>();
        s.seed("notices").getAsJsonArray().forEach(list::add);
        list.sort((a, b) -> b.getAsJsonObject().get("createTime").getAsString()
                .compareTo(a.getAsJsonObject().get("createTime").getAsString()));
        Map<String, Object> m = Reply.ok("");
        m.put("noticelts", list);
        return m;
    }

    /** The survey engine (any name under ftpq/, through SurveyApi): a zip of the seed's "surveyEngine" files. */
    static Object engineZip(Request req, State s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> e : s.seed("surveyEngine").getAsJsonObject().entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    /** The APK of the latest version (seed "sysinfo".verInfo.verNum), a small package. */
    static Object apk(Request req, State s) throws IOException {
        String ver = s.seed("sysinfo").getAsJsonObject().getAsJsonObject("verInfo").get("verNum").getAsString();
        return apk("<manifest package=\"com.nankang.surveyapp\" android:versionCode=\"" + ver + "\"/>");
    }

    /** A small package whose one entry is the given manifest. */
    static Reply apk(String manifest) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** A hot point's image: a plain placeholder PNG whose colour comes from its name. */
    static Object image(Request req, State s) throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(req.path.hashCode() | 0x404040));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return Reply.bytes("image/png", bytes.toByteArray());
    }
}
