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

import java.util.concurrent.atomic.AtomicInteger;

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
        for (int i = 0; i < 500 && code.get() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(404, code.get());
    }
}
