/*
 * Wraps the JDK's HttpServer for tests. answer registers a handler for a path prefix; it records
 * the request's content type and body and replies with a fixed status and bytes. url builds an
 * address with the bound port. await pumps Robolectric's main looper while real threads do network
 * work.
 */
package com.syvirix.dt.china.moms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * An HTTP server on 127.0.0.1 for the tests: each path answers with a fixed status and body, and the
 * last request's content type and body are kept.
 */
public class TestServer {

    public final HttpServer server;
    public volatile String lastContentType;
    /**
     * Volatile because the server's dispatcher thread writes these fields and the test thread
     * reads them.
     */
    public volatile byte[] lastBody;

    public TestServer(int port) throws IOException {
        // Port 0 asks the system for a free port; url reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    public TestServer answer(String path, final int status, String body) {
        // ISO-8859-1 maps each char to one byte, so the length sent matches the bytes written.
        final byte[] data = body.getBytes(StandardCharsets.ISO_8859_1);
        server.createContext(path, exchange -> {
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = exchange.getRequestBody().readAllBytes();
            // For HttpServer, a length of 0 means chunked encoding, so an empty body is sent as
            // chunked with nothing in it.
            exchange.sendResponseHeaders(status, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper, its clock too, until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            // The real sleep lets background threads run, and idleFor moves the looper clock by
            // 100 ms so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
