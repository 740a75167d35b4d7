/*
 * Fetches an own-ad answer from a local AdServer through AdDataRequest. It then starts
 * SAAllianceWebViewActivity with the first ad of that answer in its intent. It checks that the
 * activity's content view is its webView and that the webView loaded the landing page under the
 * server's base URL. The request answers asynchronously, so the test polls an AtomicReference
 * while idling the main looper, and it stops the server in a finally block before building the
 * activity.
 */
package com.seldenix.ssp.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.load.ExposureRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SAAllianceWebViewActivityTest {

    @Test
    public void opensTheLandingPageOfTheOwnAd() throws Exception {
        AdServer server = AdServer.start();
        final AtomicReference<SAAllianceEngineData> answer = new AtomicReference<>();
        try {
            // Points the SDK's requests at the local server; the landing URL asserted at the end
            // is built from the same base URL.
            ExposureRequest.baseUrl = server.baseUrl();
            new AdDataRequest(null, 6, 0, "nm_reward", "app-1", "0", new RequestCallback<SAAllianceEngineData>() {
                @Override
                public void onSuccess(SAAllianceEngineData data) {
                    answer.set(data);
                }

                @Override
                public void onError(int code, String msg) {
                }
            }).execute();
            // Waits at most 500 rounds of about 10 ms each. onError records nothing, so a failed
            // request leaves answer null and the get after the finally block throws
            // NullPointerException.
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        SAAllianceAdData adData = answer.get().getData().get(0);
        // as AdLoadManager.openLandingPage starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", adData);

        // setup() creates, starts and resumes the activity, so whatever it loads in onCreate has
        // already happened when get() returns.
        SAAllianceWebViewActivity page = Robolectric.buildActivity(SAAllianceWebViewActivity.class, intent).setup().get();

        assertEquals(page.webView, shadowOf(page).getContentView());
        // ShadowWebView only records the URL it was asked to load, so stopping the server earlier
        // does not affect this check.
        assertEquals(server.baseUrl() + "files/landing.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
