/*
 * Tests HttpHelper's singleton against a RecordingServer started before and closed after each
 * test, so each case sees only its own request. It checks how GET queries, form, JSON and SOAP
 * bodies and headers are sent, and how statuses and timeouts map to an HttpResult, whose code is
 * the library's own and whose statusCode is the raw HTTP status.
 */
package org.eu.vooo.commons.lang.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpHelperTest {

    private final HttpHelper http = HttpHelper.getInstance();

    private RecordingServer server;

    @BeforeEach
    void start() throws Exception {
        server = new RecordingServer();
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void getSendsEncodedQueryAndReturnsBody() {
        // LinkedHashMap keeps q before n, so the query string has a fixed order to compare.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("n", "1");
        HttpResult result = http.get(server.url("/search"), params, 2000, "UTF-8");

        assertEquals("GET", server.method);
        // Form encoding turns the space into + and the & into %26, so the value cannot split into
        // a second parameter.
        assertEquals("q=a+b%26c&n=1", server.query);
        assertEquals(202, result.getCode());
        assertEquals(200, result.getStatusCode());
        assertEquals("answer 200", result.getData());
        assertTrue(result.toString().contains("data=answer 200"));
    }

    @Test
    void postSendsFormBody() {
        http.post(server.url("/form"), Collections.singletonMap("name", "张三"), 2000, "UTF-8");
        assertEquals("POST", server.method);
        // The value is sent as percent-encoded UTF-8 bytes, following the charset argument.
        assertEquals("name=%E5%BC%A0%E4%B8%89", server.body);
        assertTrue(server.headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    void postJsonSendsJsonTextAndHeaders() {
        HttpResult result = http.postJson(server.url("/json"), Collections.singletonMap("id", 7), 2000, "UTF-8",
                Collections.singletonMap("X-Token", "secret"));
        assertEquals(202, result.getCode());
        assertEquals("{\"id\":7}", server.body);
        assertTrue(server.headers.getFirst("Content-Type").startsWith("application/json"));
        assertEquals("secret", server.headers.getFirst("X-Token"));
    }

    @Test
    void webserviceSendsXmlWithSoapAction() {
        http.webservice(server.url("/ws"), "<a/>", 2000, "UTF-8");
        assertEquals("<a/>", server.body);
        assertEquals("text/xml; charset=UTF-8", server.headers.getFirst("Content-Type"));
        // SOAPAction is sent, but with an empty value.
        assertEquals("", server.headers.getFirst("SOAPAction"));
    }

    @Test
    void statusesMapToResults() {
        HttpResult noContent = http.get(server.url("/status/204"), 2000, "UTF-8");
        assertEquals(202, noContent.getCode());
        assertEquals(204, noContent.getStatusCode());

        HttpResult notFound = http.get(server.url("/status/404"), 2000, "UTF-8");
        // A 404 gives the error code 555 yet still carries the response body as data.
        assertEquals(555, notFound.getCode());
        assertEquals(404, notFound.getStatusCode());
        assertEquals("answer 404", notFound.getData());

        HttpResult serverError = http.postTextPlain(server.url("/status/500"), "x", 2000, "UTF-8");
        assertEquals(555, serverError.getCode());
        assertEquals(500, serverError.getStatusCode());

        HttpResult badGateway = http.get(server.url("/status/502"), 2000, "UTF-8");
        // A 502 status is reported with ERROR_READ_TIMEOUT rather than 555.
        assertEquals(HttpResult.ERROR_READ_TIMEOUT, badGateway.getCode());
    }

    @Test
    void timeoutsDoNotReportSuccessStatus() {
        HttpResult readTimeout = http.get(server.url("/slow"), 200, "UTF-8");
        // /slow outlasts the 200 ms timeout, so no status is received and statusCode is -1.
        assertEquals(HttpResult.ERROR_READ_TIMEOUT, readTimeout.getCode());
        assertEquals(-1, readTimeout.getStatusCode());

        // A request with the proxy-status header is reported as ERROR_CONNECT_TIMEOUT while
        // keeping the 404 status.
        HttpResult connectTimeout = http.get(server.url("/"), 2000, "UTF-8", Collections.singletonMap("proxy-status", "1"));
        assertEquals(HttpResult.ERROR_CONNECT_TIMEOUT, connectTimeout.getCode());
        assertEquals(404, connectTimeout.getStatusCode());
    }
}
