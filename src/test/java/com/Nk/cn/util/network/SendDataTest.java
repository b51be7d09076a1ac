/*
 * Checks how SendData.post maps an HTTP outcome to the message it sends its handler. A local
 * server replies with the status named by the request path and a small JSON body, so each test
 * picks the status by URL. A closed port is used for a host that refuses connections.
 */
package com.Nk.cn.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Nk.cn.Backend;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendDataTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path /404 gives status 404; a path that is not a number makes parseInt throw in
            // the handler.
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            // The length is sent first, so the body follows with a fixed content length.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Message post(String url) {
        final Message[] reply = new Message[1];
        // The handler runs on the main looper; the reply is copied with Message.obtain because the
        // original is recycled after handleMessage returns.
        SendData.post(url, null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        // Polls until the handler has stored a reply.
        Backend.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private void assertReply(Message msg, int what, SendDataCode code) {
        assertEquals(what, msg.what);
        assertEquals(code, msg.getData().getSerializable(SendData.CODE));
    }

    @Test
    public void okBodyIsSuccess() {
        Message msg = post(base + "200");
        assertReply(msg, SendData.SUCCESS, SendDataCode.SUCCESS);
        assertEquals("{\"status\":200}", msg.getData().getString(SendData.RESULT));
    }

    @Test
    public void errorStatusesAreExceptionsWithoutBody() {
        Message client = post(base + "404");
        // A 4xx status gives the CLIENT_ERROR code and no result string, while a 5xx gives
        // SERVER_ERROR.
        assertReply(client, SendData.EXCEPTION, SendDataCode.CLIENT_ERROR);
        assertNull(client.getData().getString(SendData.RESULT));
        assertReply(post(base + "500"), SendData.EXCEPTION, SendDataCode.SERVER_ERROR);
    }

    @Test
    public void unreachableHostIsNoNetwork() throws Exception {
        int closedPort;
        // Binding a socket and closing it at once yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertReply(post("http://127.0.0.1:" + closedPort + "/"), SendData.EXCEPTION, SendDataCode.NO_NETWORK);
    }
}
