// Stand-in for the app's web backend (the real server can't be had): one process on the JDK's
// built-in HTTP server, listening on 127.0.0.1 on each port that the app's URLs name. The hosts
// file stubs/hosts maps the app's host names to 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts and stops the stand-in. Each area of the backend is one class whose static
 * register(Router) adds its handlers; list it in registerAreas().
 */
public final class BackendServer {

    /** The ports that the app's URLs name (no port = 80). -Dbackend.ports=8080,82,80 overrides. */
    public static final int[] DEFAULT_PORTS = {8080, 82, 80};

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    private static State state;
    private static Router router;

    private BackendServer() {
    }

    /** Every area of the backend, in one place. */
    private static void registerAreas(Router r) {
        AccountApi.register(r);
        SurveyApi.register(r);
        TasksApi.register(r);
        HotApi.register(r);
        MainApi.register(r);
        ProfileApi.register(r);
        LedgerApi.register(r);
        TeamApi.register(r);
        AchievementApi.register(r);
        FeedbackApi.register(r);
        CqApi.register(r);
    }

    /** Starts listening on every port; does nothing if already started. */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        state();
        if (router == null) {
            Router r = new Router();
            registerAreas(r);
            router = r;
        }
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "backend-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        try {
            for (int port : ports()) {
                HttpServer server = HttpServer.create(
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                server.createContext("/", exchange -> router.dispatch(exchange, state));
                server.setExecutor(pool);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("backend stand-in: cannot listen: " + e, e);
        }
    }

    /** Stops listening; the state is kept (use reset() to put it back to the seed). */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public static synchronized boolean isRunning() {
        return !servers.isEmpty();
    }

    /** The stand-in's state (created from the seed on first use). */
    public static synchronized State state() {
        if (state == null) {
            state = new State();
        }
        return state;
    }

    /** Puts the state back to the seed. */
    public static void reset() {
        state().reset();
    }

    public static int[] ports() {
        String p = System.getProperty("backend.ports");
        if (p == null || p.isBlank()) {
            return DEFAULT_PORTS.clone();
        }
        String[] parts = p.split(",");
        int[] ports = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ports[i] = Integer.parseInt(parts[i].trim());
        }
        return ports;
    }

    public static void main(String[] args) {
        start();
        StringBuilder sb = new StringBuilder();
        for (int port : ports()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(port);
        }
        System.out.println("Backend stand-in listening on 127.0.0.1 ports " + sb
                + " (seed " + state().seedPath() + ")");
        // The server threads are daemons: keep the process alive until it is killed.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stop();
        }
    }
}
