/*
 * Tests HttpPoolingHelper's singleton: a call returns the response body and starts
 * IdleConnectionMonitorThread instances that shutdownIdleThread stops, statuses and timeouts map
 * as in HttpHelper, concurrent first calls to one host start only one monitor, and an ftp URL is
 * rejected. Each test opens its own RecordingServer in try-with-resources.
 */
package org.eu.vooo.commons.lang.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HttpPoolingHelperTest {

    private final HttpPoolingHelper http = HttpPoolingHelper.getInstance();

    @Test
    void callReturnsBodyAndStartsMonitorUntilShutdown() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            HttpResult result = http.postJson(server.url("/json"), "{\"a\":1}", 2000, "UTF-8");
            assertEquals(202, result.getCode());
            assertEquals("answer 200", result.getData());
            // The string body is sent as given, not serialised again as a JSON string.
            assertEquals("{\"a\":1}", server.body);
            assertEquals("application/json; charset=UTF-8", server.headers.getFirst("Content-Type"));

            List<Thread> monitors = monitors();
            assertFalse(monitors.isEmpty());
            assertTrue(monitors.stream().allMatch(Thread::isAlive));

            http.shutdownIdleThread();
            for (Thread monitor : monitors) {
                // Joining for 5 seconds matches the monitor's 5 second wait, which shutdown cuts
                // short.
                monitor.join(5000);
                assertFalse(monitor.isAlive());
            }
        }
    }

    @Test
    void statusesAndTimeoutsMapToResults() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            HttpResult noContent = http.get(server.url("/status/204"), 2000, "UTF-8");
            assertEquals(202, noContent.getCode());
            assertEquals(204, noContent.getStatusCode());

            // The 200 ms timeout against /slow leaves statusCode at -1, and the proxy-status
            // header yields 404.
            assertEquals(-1, http.get(server.url("/slow"), 200, "UTF-8").getStatusCode());
            assertEquals(404, http.get(server.url("/"), 2000, "UTF-8",
                    Collections.singletonMap("proxy-status", "1")).getStatusCode());
        }
    }

    @Test
    void concurrentFirstCallsToOneHostShareOneMonitor() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            int before = monitors().size();
            // All 16 tasks wait at the barrier and then call together, racing to be the first call
            // to the host.
            CyclicBarrier barrier = new CyclicBarrier(16);
            ExecutorService callers = Executors.newFixedThreadPool(16);
            List<Future<HttpResult>> results = new ArrayList<>();
            for (int i = 0; i < 16; i++) {
                results.add(callers.submit(() -> {
                    barrier.await();
                    return http.get(server.url("/"), 2000, "UTF-8");
                }));
            }
            for (Future<HttpResult> result : results) {
                assertEquals(202, result.get().getCode());
            }
            callers.shutdown();
            // Counting live monitors before and after shows the race started exactly one more.
            assertEquals(before + 1, monitors().size());
        }
    }

    @Test
    void hostIsTakenFromTheUrl() throws Exception {
        // The ftp scheme is refused with IllegalArgumentException before any request.
        assertThrows(IllegalArgumentException.class, () -> http.get("ftp://127.0.0.1/file", 2000, "UTF-8"));
        try (RecordingServer server = new RecordingServer()) {
            // A URL with only a query still reaches the server's host, and the query arrives
            // intact.
            assertEquals(202, http.get(server.url("?a=1"), 2000, "UTF-8").getCode());
            assertEquals("a=1", server.query);
        }
    }

    /**
     * Monitors are found by type among all live threads.
     */
    private static List<Thread> monitors() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof IdleConnectionMonitorThread).collect(Collectors.toList());
    }
}
