/*
 * Runs HttpTask end to end against an in-process HttpServer on a free loopback port and records
 * each request's method, path, User-Agent and body. The handler serves a gzip-encoded body at
 * /gzip, a relative redirect at /moved, a self-redirect at /loop, plain text at /target and 500
 * for any other path. The expected call sequences come from HttpTaskExample.runTask.
 */
package com.ak.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private HttpServer server;
    /** What the server saw: method, path, User-Agent and body of each request. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, which url() reads back; a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // A missing User-Agent header is recorded as the text null.
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent") + " " + body);
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // try-with-resources finishes the gzip stream, writing its trailer, before the
                // bytes are taken.
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write("hello".getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                send(exchange, 200, zipped.toByteArray());
            } else if (path.equals("/moved")) {
                // A relative Location, resolved against this server to /target.
                exchange.getResponseHeaders().set("Location", "/target");
                send(exchange, 302, new byte[0]);
            } else if (path.equals("/loop")) {
                // An absolute Location that points back at /loop, so following it never ends.
                exchange.getResponseHeaders().set("Location", url("/loop"));
                send(exchange, 302, new byte[0]);
            } else if (path.equals("/target")) {
                send(exchange, 200, "arrived".getBytes(StandardCharsets.UTF_8));
            } else {
                // Any other path, such as /broken, fails with 500.
                send(exchange, 500, new byte[0]);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void gzipBodyArrivesDecodedAndCustomHeadersWin() throws Exception {
        HttpConfig config = new HttpConfig(url("/gzip"));
        config.setUserAgent("fixed-agent");
        // Both the fixed field and the map set User-Agent, and the map's value must be the one
        // sent.
        config.getHeaders().put("User-Agent", "custom-agent");

        assertEquals(Arrays.asList("response 200 hello"), HttpTaskExample.runTask(config));
        // A GET because no body was set; the trailing space is followed by the empty body.
        assertEquals(Arrays.asList("GET /gzip custom-agent "), requests);
    }

    @Test
    public void postIsRedirectedWithoutItsBodyAndWithoutATry() throws Exception {
        HttpConfig config = new HttpConfig(url("/moved"));
        config.setBody("a=1");

        // A single response and no retry: the redirect is followed within one attempt.
        assertEquals(Arrays.asList("response 200 arrived"), HttpTaskExample.runTask(config));
        assertEquals(2, requests.size());
        // The first request carries the POST body; the redirected request is a GET with an empty
        // body.
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /moved ") && requests.get(0).endsWith(" a=1"));
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /target ") && requests.get(1).endsWith(" "));
    }

    /**
     * The timeout makes an unbounded redirect chain fail the test instead of hanging it.
     */
    @Test(timeout = 20000)
    public void aRedirectLoopEndsInFailure() throws Exception {
        // Exactly one call is expected: onFailure with the last status, 302, and neither a
        // response nor an error.
        assertEquals(Arrays.asList("failure 302"), HttpTaskExample.runTask(new HttpConfig(url("/loop"))));
    }

    @Test
    public void serverErrorsAreRetriedThenFail() throws Exception {
        HttpConfig config = new HttpConfig(url("/broken"));
        // Two retries with interval 1 make three requests in total.
        config.setRetryCount(2);
        config.setRetryInterval(1);

        String retry = "retry " + url("/broken");
        // onRetry comes before each of the two further attempts, then one onFailure carries the
        // last status, 500.
        assertEquals(Arrays.asList(retry, retry, "failure 500"), HttpTaskExample.runTask(config));
        assertEquals(3, requests.size());
    }

    @Test
    public void refusedConnectionEndsInError() throws Exception {
        int port;
        // Binds a socket and closes it to get a port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> calls = HttpTaskExample.runTask(new HttpConfig("http://127.0.0.1:" + port + "/"));

        assertEquals(1, calls.size());
        // Exactly one call: onError, whose message starts with the ConnectException's class name,
        // and no onFailure follows.
        assertTrue(calls.get(0), calls.get(0).startsWith("error java.net.ConnectException"));
    }
}
