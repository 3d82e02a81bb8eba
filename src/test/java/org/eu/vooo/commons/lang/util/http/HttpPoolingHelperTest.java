package org.eu.vooo.commons.lang.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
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
            assertEquals("{\"a\":1}", server.body);

            List<Thread> monitors = monitors();
            assertFalse(monitors.isEmpty());
            assertTrue(monitors.stream().allMatch(Thread::isAlive));

            http.shutdownIdleThread();
            for (Thread monitor : monitors) {
                monitor.join(5000);
                assertFalse(monitor.isAlive());
            }
        }
    }

    @Test
    void urlWithoutHttpSchemeIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> http.get("ftp://127.0.0.1/file", 2000, "UTF-8"));
    }

    private static List<Thread> monitors() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof IdleConnectionMonitorThread).collect(Collectors.toList());
    }
}
