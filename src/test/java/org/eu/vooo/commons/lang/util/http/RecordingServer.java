package org.eu.vooo.commons.lang.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: a real HttpServer on 127.0.0.1 that keeps the last request and answers
 * "answer {status}", where a path /status/{code} chooses the status and any other path gives 200.
 * A 204 has no body, /slow answers after half a second, and a proxy-status request header is
 * sent back as a response header.
 */
class RecordingServer implements AutoCloseable {

    private final HttpServer server;

    /**
     * Volatile because the handler runs on a server thread while the test thread reads these
     * fields after the call returns.
     */
    volatile String method;
    volatile String query;
    volatile Headers headers;
    volatile String body;

    RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (headers.containsKey("proxy-status")) {
                exchange.getResponseHeaders().add("proxy-status", headers.getFirst("proxy-status"));
            }
            if (path.equals("/slow")) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Offset 8 is the length of "/status/"; a non-numeric code throws inside the handler.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            byte[] answer = ("answer " + status).getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which a 204 must not have.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status != 204) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Delay 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
