/*
 * Checks what AdReporter sends to the local AdServer. An interaction report must reach the
 * exposure path carrying its source, request and position fields plus the app id. Nothing may be
 * sent while the app context is null. A dispatch report and a show-cost report must each handle
 * the reward load duration in their own way. Each test calls the reporter, then polls
 * server.received() while idling the main looper.
 */
package com.seldenix.ssp.ad.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        // The reporter's appid query value comes from ConfigHolder; the first test expects
        // "app-1".
        ConfigHolder.setAppId("app-1");
        // The second test shows that reports are not sent with a null context. Setting the context
        // here lets the other reports through.
        AdSdkManager.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // lets the last answer reach the SDK before the server goes
        Thread.sleep(200);
        server.stop();
        AdSdkManager.getInstance().setAppContext(null);
    }

    /**
     * Polls at most 500 rounds of idle plus 10 ms. It returns whatever arrived even if that is
     * fewer than count, so the caller's index or size check is what fails.
     */
    private List<AdServer.Request> awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.received().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return server.received();
    }

    @Test
    public void clickIsSentToTheExposurePathWithItsSourceAndRequest() throws Exception {
        Sdkinfo sdkInfo = new Sdkinfo();
        sdkInfo.setSdkid("10003");
        sdkInfo.setNtagid("gdt-slot");
        sdkInfo.setSortPrice("300");
        SAAllianceAdData adData = new SAAllianceAdData();
        adData.setCrequestid("req-1");
        AdRequestParams params = new AdRequestParams();
        params.setPosId("pos-1");

        // The arguments reappear as query values: 8 as type, 1 as action, 0 as result, sdkInfo's
        // ntagid and sortPrice as ntagid and price, adData's crequestid, the params' posid,
        // "origin-1" as originid and "5" as spostype. sdkid "10003" is passed both in sdkInfo and
        // as an argument.
        AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, "10003", "1000", "third", "", adData, new BidInfo(), "origin-1", params, "5");

        AdServer.Request request = awaitReports(1).get(0);
        assertEquals("/stat/ikanstat/exposure", request.path);
        Map<String, String> query = request.query;
        assertEquals("8", query.get("type"));
        assertEquals("1", query.get("action"));
        assertEquals("0", query.get("result"));
        assertEquals("10003", query.get("sdkid"));
        assertEquals("gdt-slot", query.get("ntagid"));
        assertEquals("300", query.get("price"));
        assertEquals("req-1", query.get("crequestid"));
        assertEquals("pos-1", query.get("posid"));
        assertEquals("origin-1", query.get("originid"));
        assertEquals("5", query.get("spostype"));
        assertEquals("app-1", query.get("appid"));
    }

    @Test
    public void noReportBeforeInitAndRewardShowKeepsItsLoadDuration() throws Exception {
        // The activation event is reported while the context is null. The exact count of 2 checked
        // later proves it never reached the server.
        AdSdkManager.getInstance().setAppContext(null);
        AdReporter.getInstance().reportEvent(0, 0, "activation", 0);
        AdSdkManager.getInstance().setAppContext(RuntimeEnvironment.getApplication());

        // reportDispatch is given "5000" but must leave videoLoadDuration empty. It is only set by
        // the reportShowCost call below, to "1234".
        AdReporter.videoLoadDuration = "";
        AdReporter.getInstance().reportDispatch(0, null, "", "", "5000", "5000", "", new SAAllianceAdData(), 0, new AdRequestParams(), "6", new BidInfo());
        assertEquals("", AdReporter.videoLoadDuration);
        AdReporter.getInstance().reportShowCost(1, null, "p", "t", "5000", "1234", "", null, 0, null, "6", null);

        List<AdServer.Request> reports = awaitReports(2);
        // This extra 200 ms after two reports arrived lets a third report, the dropped activation,
        // arrive and be counted if it had been sent.
        Thread.sleep(200);
        assertEquals(2, server.received().size());
        assertEquals("1234", AdReporter.videoLoadDuration);
        // Neither call was given a Sdkinfo, so neither report may carry an sdkid key.
        for (AdServer.Request request : reports) {
            assertFalse(request.query.containsKey("sdkid"));
        }
        // The two reports can arrive in either order. The one whose type is "1" comes from
        // reportShowCost, whose first argument is 1.
        Map<String, String> show = reports.get(0).query.get("type").equals("1") ? reports.get(0).query : reports.get(1).query;
        assertEquals("1234", show.get("value"));
        // reportShowCost was given null ad data, so its report has no crequestid.
        assertFalse(show.containsKey("crequestid"));
    }
}
