/*
 * Each test builds one before anything else, since the constructor also clears Analysis's instance
 * and repoints the log address; stop frees the port. Requests are handled on the server's own
 * thread, so the shared fields are a synchronized list or volatile. await pumps the Robolectric
 * main looper so answers posted back to the UI thread get delivered.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A server of the test's own on 127.0.0.1: keeps each request's body and answers with the status and body
 * the test sets. Starting it points the app's log address at it, in a fresh app state.
 */
public class LocalServer {

    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    public volatile int status = 200;
    public volatile String answer = "{\"ret\":0}";
    private final HttpServer server;

    public LocalServer() throws Exception {
        // Port 0 lets the system choose a free port; url reads the one it got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Uses the status and answer in place when the request arrives, so a test can change
            // them between requests.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RequestBuilder.logURL = url();
        // Singletons outlive a test in Robolectric's sandbox; a new process starts without them.
        Field instance = Analysis.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lets the main looper run until the answers of background requests make done true. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 20 ms, some ten seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
