package org.eu.vooo.commons.lang.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class HttpUpDownHelperTest {

    private final HttpUpDownHelper http = HttpUpDownHelper.getInstance();

    @Test
    void uploadSendsMultipartPart() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            HttpResult result = http.upload(server.url("/upload"), "file content".getBytes(StandardCharsets.UTF_8),
                    "text/plain", "attachment", "报告.txt", Collections.singletonMap("X-Token", "secret"));
            assertEquals(202, result.getCode());
            assertEquals("answer 200", result.getData());
            assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
            assertEquals("secret", server.headers.getFirst("X-Token"));
            assertTrue(server.body.contains("name=\"attachment\"; filename=\"报告.txt\""));
            assertTrue(server.body.contains("file content"));
        }
    }

    @Test
    void uploadWithoutPartsGivesErrorWithoutRequest() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            HttpResult result = http.upload(server.url("/upload"), Collections.emptyList(), null);
            assertEquals(555, result.getCode());
            assertNull(server.method);
        }
    }

    @Test
    void downloadWritesBodyToStream() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            http.download(server.url("/file"), out, null);
            assertEquals("answer 200", out.toString("UTF-8"));

            ByteArrayOutputStream posted = new ByteArrayOutputStream();
            http.download_post_json(server.url("/export"), Collections.singletonMap("month", "12"), posted, null);
            assertEquals("POST", server.method);
            assertEquals("{\"month\":\"12\"}", server.body);
            assertEquals("answer 200", posted.toString("UTF-8"));

            ByteArrayOutputStream missing = new ByteArrayOutputStream();
            http.download(server.url("/status/404"), missing, null);
            assertEquals(0, missing.size());
        }
    }
}
