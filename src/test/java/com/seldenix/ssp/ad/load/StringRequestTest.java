/*
 * Tests the two outcomes of StringRequest. A request to an unknown path on AdServer must reach
 * onError with the HTTP status, and a body sent in ISO-8859-1 must be decoded in that charset.
 * Each test executes the request, then polls while idling the Robolectric main looper so that the
 * callback delivered there can run. The second test runs its own JDK HttpServer so it can set the
 * exact response headers.
 */
package com.seldenix.ssp.ad.load;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.http2.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void httpErrorReachesOnErrorWithItsStatus() throws Exception {
        // Zero means no callback has arrived yet. Any HTTP status that onError stores is nonzero,
        // which ends the poll.
        final AtomicInteger code = new AtomicInteger();
        new StringRequest(server.baseUrl() + "no/such/path", new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                throw new AssertionError("success: " + result);
            }

            @Override
            public void onError(int errCode, String msg) {
                code.set(errCode);
            }
        }).execute();
        // Stops once onError has stored a code, or after 500 rounds of 10 ms. On timeout the code
        // stays 0 and the assert fails.
        for (int i = 0; i < 500 && code.get() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(404, code.get());
    }

    /** Content-Encoding names a compression, not a charset: the body is read in the Content-Type's charset. */
    @Test
    public void aContentEncodingHeaderIsNotTakenForTheCharset() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            // The accented characters take one byte each in ISO-8859-1. Decoding these bytes as
            // UTF-8 would not give the same string back, so only a read in the declared charset
            // passes.
            byte[] body = "\u00e9t\u00e9".getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
            // identity is the Content-Encoding that means no compression, so the body bytes arrive
            // unchanged.
            exchange.getResponseHeaders().set("Content-Encoding", "identity");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        own.start();
        final AtomicReference<String> result = new AtomicReference<>();
        try {
            new StringRequest("http://127.0.0.1:" + own.getAddress().getPort() + "/", new RequestCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    result.set(body);
                }

                @Override
                public void onError(int errCode, String msg) {
                    // An error is stored as text so the poll ends at once and the failed assert
                    // shows the code.
                    result.set("error " + errCode);
                }
            }).execute();
            for (int i = 0; i < 500 && result.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stops with no delay whether or not the request finished, which releases the port.
            own.stop(0);
        }

        assertEquals("\u00e9t\u00e9", result.get());
    }
}
