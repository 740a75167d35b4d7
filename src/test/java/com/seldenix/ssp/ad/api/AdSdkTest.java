/*
 * Calls AdSdk.init with an app id, the application and a debug config, then checks what it leaves
 * behind. That is the strategy request sent to the local AdServer, the parsed strategy and its
 * unit map, the app id, the app context, three network init flags, the debug flag and the new-user
 * fields of the answer. Setup clears the static strategy first, so the poll can tell when init's
 * answer has arrived.
 */
package com.seldenix.ssp.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.seldenix.ssp.ad.utils.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        AdDispatcher.engineStrategy = null;
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // Gives requests still in flight when a test ends time to finish before the server closes.
        Thread.sleep(200);
        server.stop();
    }

    @Test
    public void initSendsTheStrategyRequestAndKeepsTheStrategy() throws Exception {
        // These dispatcher fields are static and are set before init, so init runs with them
        // already in place.
        AdDispatcher.cachedStrategyTag = "channel-1";
        AdDispatcher.currentGroupId = "sub-1";
        AdSdk.init("app-1", RuntimeEnvironment.getApplication(), new AdSdkConfig.Builder().debug(true).build());

        // Polls at most 500 rounds of about 10 ms each and stops as soon as the strategy is set.
        // The loop never fails by itself; assertNotNull reports a timeout.
        for (int i = 0; i < 500 && AdDispatcher.engineStrategy == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(AdDispatcher.engineStrategy);
        assertTrue(AdDispatcher.strategyUnitMap.containsKey("200001"));
        // The strategy request must be the first request the server recorded after init.
        assertEquals("/getad/request/adOriginHandle", server.received().get(0).path);
        assertEquals("app-1", ConfigHolder.getAppId());
        assertNotNull(AdSdkManager.getInstance().getAppContext());
        assertTrue(AdSdkManager.ttInitialized && AdSdkManager.ksInitialized && AdSdkManager.mtgInitialized);
        assertTrue(DebugConfig.isDebugEnabled());
        assertTrue(AdReporter.isNewUser);
        assertEquals("1700000000000", AdReporter.registerTime);
    }
}
