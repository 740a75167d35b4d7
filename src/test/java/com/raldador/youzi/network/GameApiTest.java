/*
 * Drives GameApi against a local GameServer to check that requests carry the expected path and
 * query, and that answers or failures reach an ApiObserver. Each test points GameApi.baseUrl at a
 * fresh server in @Before and stops it in @After. subscriber() writes the value or error into two
 * shared references, and awaitAnswer() pumps the main looper until one of them is set.
 */
package com.raldador.youzi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.network.observer.ApiObserver;
import com.raldador.youzi.network.observer.ApiSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    private GameServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The observer writes results here and a test reads them after awaitAnswer returns; any
     * non-null value ends the wait.
     */
    private final AtomicReference<Object> next = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        GameApi.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T> ApiSubscriber<T> subscriber() {
        return new ApiSubscriber<>(context, new ApiObserver<T>() {
            @Override
            public void onNext(T t) {
                // Answers are expected on the main looper, which only runs while awaitAnswer idles
                // it.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                next.set(t);
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
            }
        }, false, false);
    }

    private void awaitAnswer() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, alternating a main-looper idle with a
        // sleep so the network thread can answer. A timeout returns silently and leaves the
        // asserts to report it.
        for (int i = 0; i < 500 && next.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void adIdRequestAnswersTheAdConfiguration() throws Exception {
        GameApi.getService(1).requestAdId("com.raldador.kqw", "oaid-1", "imei-1", "android-1", null, "ua-1", subscriber());
        awaitAnswer();

        assertNull(error.get());
        AdId adId = (AdId) next.get();
        assertEquals(205, adId.getAdPlate());
        assertTrue(adId.isClicked());
        assertEquals("200001", adId.getSplashAd());
        GameServer.Request request = server.received().get(0);
        assertEquals("/product/v2/adId/com.raldador.kqw", request.path);
        assertEquals("oaid-1", request.query.get("oaId"));
        assertEquals("imei-1", request.query.get("imei"));
        // Passing null for ip must leave that parameter out of the query.
        assertTrue(!request.query.containsKey("ip"));
    }

    @Test
    public void failedRequestsReachOnError() throws Exception {
        GameApi.getService(1).getGameById(12345, this.<Game.GameDTO>subscriber());
        awaitAnswer();
        assertNull(next.get());
        assertNotNull(error.get().getMessage());

        // Clearing error makes the second wait end only on the new failure; with the server
        // stopped, this request gets no reply at all.
        error.set(null);
        server.stop();
        GameApi.getService(1).getChannelPreGame("official", this.<Game.GameDTO>subscriber());
        awaitAnswer();
        assertNull(next.get());
        assertNotNull(error.get());
    }
}
