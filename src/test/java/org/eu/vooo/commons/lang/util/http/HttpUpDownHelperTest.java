/*
 * Tests HttpUpDownHelper's singleton for multipart upload and streamed download against a
 * RecordingServer. Success gives code 202 with the body; an upload without parts fails before any
 * request; a download with an error status throws RuntimeException without writing to the stream;
 * and with a proxy-status header, error statuses and timeouts still map to error results.
 */
package org.eu.vooo.commons.lang.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.apache.http.entity.mime.content.ByteArrayBody;

import org.junit.jupiter.api.Test;

class HttpUpDownHelperTest {

    private final HttpUpDownHelper http = HttpUpDownHelper.getInstance();

    @Test
    void uploadSendsMultipartPart() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            // The arguments give the bytes, their content type, the part name, the file name and
            // extra headers; X-Token is then checked as a request header.
            HttpResult result = http.upload(server.url("/upload"), "file content".getBytes(StandardCharsets.UTF_8),
                    "text/plain", "attachment", "报告.txt", Collections.singletonMap("X-Token", "secret"));
            assertEquals(202, result.getCode());
            assertEquals("answer 200", result.getData());
            assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
            assertEquals("secret", server.headers.getFirst("X-Token"));
            // The part name and the non-ASCII file name appear literally in the part's disposition
            // line.
            assertTrue(server.body.contains("name=\"attachment\"; filename=\"报告.txt\""));
            assertTrue(server.body.contains("file content"));
        }
    }

    @Test
    void uploadWithoutPartsGivesErrorWithoutRequest() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            // An empty part list gives 555, and server.method stays null because no request is
            // made.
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
            // The map is serialised to JSON and posted, and the response body is streamed into
            // posted.
            http.download_post_json(server.url("/export"), Collections.singletonMap("month", "12"), posted, null);
            assertEquals("POST", server.method);
            assertEquals("{\"month\":\"12\"}", server.body);
            assertEquals("answer 200", posted.toString("UTF-8"));

            ByteArrayOutputStream missing = new ByteArrayOutputStream();
            assertThrows(RuntimeException.class, () -> http.download(server.url("/status/404"), missing, null));
            // The 404 response body is not copied, so the stream stays empty.
            assertEquals(0, missing.size());
        }
    }

    @Test
    void failuresAreNotReportedAsSuccess() throws Exception {
        Map<String, String> proxy = Collections.singletonMap("proxy-status", "busy");
        try (RecordingServer server = new RecordingServer()) {
            // A 500 maps to code 555 while statusCode keeps 500.
            HttpResult serverError = http.upload(server.url("/status/500"), new byte[1], "text/plain", "f", "f.txt", proxy);
            assertEquals(555, serverError.getCode());
            assertEquals(500, serverError.getStatusCode());

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertThrows(RuntimeException.class, () -> http.download(server.url("/status/404"), out, proxy));
            // The String-body form of download_post_json also throws on a 500, leaving out
            // untouched.
            assertThrows(RuntimeException.class, () -> http.download_post_json(server.url("/status/500"), "{}", out, proxy));
            assertEquals(0, out.size());

            // The list form takes a timeout and charset; at 200 ms, /slow times out before any
            // status arrives, so the code is ERROR_READ_TIMEOUT and statusCode is -1.
            HttpResult readTimeout = http.upload(server.url("/slow"),
                    Collections.singletonList(new UploadPart(new ByteArrayBody(new byte[1], "f"), "f")), null, 200, "UTF-8");
            assertEquals(HttpResult.ERROR_READ_TIMEOUT, readTimeout.getCode());
            assertEquals(-1, readTimeout.getStatusCode());
        }
    }
}
