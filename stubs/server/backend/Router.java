// Stand-in for the app's web backend: decides the handler by the request path (any host, any port)
// and writes its reply.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes by path only. The app writes one endpoint under several prefixes (/PTSERVICEV2/login,
 * /service/login), so a request "/A/B/C" is looked up first as "A/B/C", then as "B/C" (its first
 * segment dropped). A route ending in "/*" takes every path under it.
 */
public final class Router {

    /** One endpoint. Returns a Reply, or any other object, which is sent as JSON with status 200. */
    public interface Handler {
        Object handle(Request req, State state) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();

    /** Adds a route such as "login", "t/phcode" or "ftpq/*" (no leading slash). */
    public Router add(String route, Handler handler) {
        String key = trimSlashes(route);
        if (routes.put(key, handler) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
        return this;
    }

    public Handler find(String path) {
        String p = trimSlashes(path);
        Handler h = lookup(p);
        int slash = p.indexOf('/');
        if (h == null && slash >= 0) {
            h = lookup(p.substring(slash + 1));
        }
        return h;
    }

    private Handler lookup(String p) {
        Handler h = routes.get(p);
        for (String cut = p; h == null && cut.lastIndexOf('/') > 0; ) {
            cut = cut.substring(0, cut.lastIndexOf('/'));
            h = routes.get(cut + "/*");
        }
        return h;
    }

    void dispatch(HttpExchange exchange, State state) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        Request req = null;
        try {
            req = Request.read(exchange);
            Handler h = find(path);
            if (h == null) {
                reply = Reply.json(404, Reply.fail("接口不存在: " + path));
            } else {
                Object out;
                // One request at a time touches the state.
                synchronized (state) {
                    out = h.handle(req, state);
                }
                reply = out instanceof Reply ? (Reply) out : Reply.json(200, out);
            }
        } catch (Throwable t) {
            System.err.println("[backend] " + path + " failed:");
            t.printStackTrace();
            reply = Reply.json(500, Reply.fail("服务器内部错误: " + t));
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Host") + path
                + (req == null ? "" : " " + req.params) + " -> " + reply.status);
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String trimSlashes(String s) {
        int a = 0;
        int b = s.length();
        while (a < b && s.charAt(a) == '/') {
            a++;
        }
        while (b > a && s.charAt(b - 1) == '/') {
            b--;
        }
        return s.substring(a, b);
    }
}
