// Stand-in for the app's web backend: replies (JSON, UTF-8) and the helpers that build them.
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
