// Stand-in for the app's web backend: the hot points (fphotlist), one list for the start-up ads
// (type=1, AdManager -> Ad(JSONObject)) and the task banners (type=4, CatTaskActivity -> Hp), and
// their pictures. The hot points are seeded (seed key "hotPoints"), each with the keys that Ad and
// Hp read (hotPointId, adName, imgName, targetUrl, isValid, duration, hotPoint) and its "type".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HotApi {

    private HotApi() {
    }

    static void register(Router r) {
        r.add("fphotlist", HotApi::fphotlist);
        r.add("XTGLPT/notice/*", (req, s) -> TasksApi.png(req.path));
    }

    /** type (in the query: 1 ads, 4 task banners), uid, ocode; header tick. */
    static Object fphotlist(Request req, State s) {
        if (req.account(s) == null) {
            return Reply.fail(AccountApi.MSG_EXPIRED);
        }
        JsonArray hplts = new JsonArray();
        JsonElement seeded = s.seed("hotPoints");
        for (JsonElement e : seeded == null ? new JsonArray() : seeded.getAsJsonArray()) {
            JsonObject hp = e.getAsJsonObject();
            boolean forOrg = !hp.has("ocode") || hp.get("ocode").getAsString().equals(req.p("ocode"));
            if (hp.get("type").getAsString().equals(req.p("type")) && forOrg) {
                hplts.add(hp);
            }
        }
        Map<String, Object> m = Reply.ok("");
        m.put("hplts", hplts);
        return m;
    }
}
