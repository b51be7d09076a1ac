// Stand-in for the app's web backend: replies (JSON or plain HTML pages, UTF-8) and the helpers that
// build them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final String JSON_TYPE = "application/json;charset=UTF-8";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Any object (a Map, a JsonElement, a bean) as JSON. */
    public static Reply json(int status, Object value) {
        return new Reply(status, JSON_TYPE, GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** Raw bytes, e.g. a file that the app downloads. */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** A plain HTML page (UTF-8) with the title as its heading; body is HTML. */
    public static Reply page(String title, String body) {
        String t = SurveyApi.html(title);
        return bytes("text/html;charset=UTF-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body>\n<h3>" + t + "</h3>\n" + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** {"success":..,"msg":..}; put further fields into the returned (ordered) map. */
    public static Map<String, Object> result(boolean success, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> ok(String msg) {
        return result(true, msg);
    }

    public static Map<String, Object> fail(String msg) {
        return result(false, msg);
    }
}
