/*
 * Exercises HttpClientConfig against an in-process JDK HttpServer on a loopback port. The server
 * echoes each request's method, content type and body joined by '|', so assertions see exactly
 * what the client sent. The handler counts requests in the shared calls field, which lets the
 * empty-input test prove that nothing was sent. Each test gets a fresh server from start, and stop
 * shuts it down.
 */
package com.valtevo.framework.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;
import com.valtevo.framework.WebTestBase;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class HttpClientConfigTest extends WebTestBase {

    @Autowired
    HttpClientConfig http;

    HttpServer server;
    String url;
    int calls;

    static class Parent {
        String p = "y";
        String none;
    }

    static class Blank {
        String b;
    }

    static class Child extends Parent {
        String a = "x 1";
        Integer n = 3;
    }

    /** Echoes "method|content type|body"; /fail answers 500. */
    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port. The real port is read back after start to
        // build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            calls++;
            String body = ex.getRequestMethod() + "|" + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // Only the path /fail answers 500. getPath excludes the query string, so /g?q=1 still
            // gets 200.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void sendsRequestsAndReturnsTheBodyOf200() {
        String form = "application/x-www-form-urlencoded; charset=UTF-8";
        assertThat(http.get(url + "/g?q=1")).isEqualTo("GET|null|");
        assertThat(http.post(url + "/m", Map.of("k", "v 1"))).isEqualTo("POST|" + form + "|k=v+1");
        // The subclass fields a and n come before the inherited p, and the null field none is left
        // out. The space in x 1 is form-encoded as '+'.
        assertThat(http.post(url + "/o", (Object) new Child())).isEqualTo("POST|" + form + "|a=x+1&n=3&p=y");
        assertThat(http.post(url + "/j", "{\"a\":\"中\"}")).isEqualTo("POST|application/json; charset=UTF-8|{\"a\":\"中\"}");
        assertThat(http.restful(url + "/r", "m")).isEqualTo("POST|application/json; charset=UTF-8|m");
        // A non-200 status makes get answer null instead of the echoed body.
        assertThat(http.get(url + "/fail")).isNull();
    }

    @Test
    void emptyInputSendsNothingAndRestfulForcesUtf8() {
        assertThat(http.post(url + "/m", Map.of())).isNull();
        assertThat(http.post(url + "/j", " ")).isNull();
        assertThat(http.post(url + "/o", new Blank())).isNull();
        // calls is still zero, so none of the three empty inputs (an empty map, a blank string, an
        // object whose only field is null) reached the server.
        assertThat(calls).isZero();
        // The given content type carries ISO-8859-1, but the echoed header says UTF-8, and é comes
        // back intact.
        assertThat(http.restful(url + "/r", "é", ContentType.create("text/plain", StandardCharsets.ISO_8859_1)))
                .isEqualTo("POST|text/plain; charset=UTF-8|é");
        assertThat(http.post(url + "/fail", "{}")).isNull();
        // Only the restful call and the /fail post reached the server, so the count is two.
        assertThat(calls).isEqualTo(2);
    }
}
