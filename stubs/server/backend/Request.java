// Stand-in for the app's web backend: one request, with the query string and the form body
// parsed into one param map.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Request {

    public final String method;
    /** The URI path, e.g. "/PTSERVICEV2/login". */
    public final String path;
    /** Query and form params (UTF-8); a body param wins over a query param of the same name. */
    public final Map<String, String> params;
    /** Request headers, names case-insensitive, first value of each. */
    public final Map<String, String> headers;
    /** The raw body (the app posts it chunked, without Content-Length). */
    public final byte[] body;

    public Request(String method, String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
    }

    static Request read(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = headers.getOrDefault("Content-Type", "");
        if (body.length > 0 && (type.isEmpty() || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, headers, body);
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The param trimmed, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The param as a long, or def when absent or not a number. */
    public long longParam(String name, long def) {
        try {
            return Long.parseLong(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The header, or "" when absent. */
    public String header(String name) {
        String v = headers.get(name);
        return v == null ? "" : v.trim();
    }

    /** The logged-in account that param uid and header tick name, or null. */
    public State.Account account(State state) {
        Long uid = state.checkTick(params, headers);
        return uid == null ? null : state.account(uid);
    }
}
