/*
 * Checks that StrategyRequest, run against a local AdServer, hands its parsed answer to
 * RequestCallback on the main looper. ExposureRequest.baseUrl is pointed at the server before each
 * test so the request goes there. The test then alternates short sleeps with draining the
 * Robolectric main looper, because a callback posted there runs only when the looper is idled.
 */
package com.seldenix.ssp.ad.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceAdStrategyData;
import com.seldenix.ssp.ad.bean.SAAllianceAdStrategyUnitData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineStartegyData;
import com.seldenix.ssp.ad.http2.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyRequestTest {
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        // The field is static, so it stays set for any later code in the same process until it is
        // overwritten here.
        ExposureRequest.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void strategyComesBackParsedOnTheMainThread() throws Exception {
        final AtomicReference<SAAllianceEngineStartegyData> result = new AtomicReference<>();
        new StrategyRequest(new AdRequestParams(), 0, 0, new RequestCallback<SAAllianceEngineStartegyData>() {
            @Override
            public void onSuccess(SAAllianceEngineStartegyData data) {
                result.set(data);
            }

            @Override
            public void onError(int errCode, String msg) {
                throw new AssertionError(errCode + " " + msg);
            }
        }).execute();
        // Polls at most 500 times, sleeping 10 ms each time (about 5 s). Each round idles the main
        // looper so that a callback posted to it can run and fill result.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        assertEquals(0, result.get().getCode());
        // get(0) and get(1) depend on the order in which the server's strategy lists its positions
        // and units.
        SAAllianceAdStrategyData splash = result.get().getData().get(0);
        assertEquals("200001", splash.getSposid());
        SAAllianceAdStrategyUnitData unit = splash.getStrategyUnitdatas().get(1);
        assertEquals("10011", unit.getplatformId());
        assertEquals("nm_splash", unit.getcodeId());
        assertEquals("200001", unit.getposId());
        // The first request the server recorded must have gone to this path.
        assertEquals("/getad/request/adOriginHandle", server.received().get(0).path);
    }
}
