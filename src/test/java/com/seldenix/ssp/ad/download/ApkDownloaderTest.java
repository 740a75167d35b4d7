/*
 * Downloads a file from a local AdServer through ApkDownloader.download, then polls the main
 * looper until one of the two callbacks reports either the saved path or an error. Each test
 * starts its own server and points ExposureRequest.baseUrl at it. The last test drives a whole
 * own-ad click: a confirm dialog titled with the app name, then the download button, then the
 * install Intent, whose content Uri must read back the downloaded bytes.
 */
package com.seldenix.ssp.ad.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dialog.ConfirmDialog;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;
import com.seldenix.ssp.ad.load.ExposureRequest;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;

    /**
     * The callbacks set these, and the test reads them after polling. JUnit 4 builds a new test
     * instance for each method, so they start as null and false in every test.
     */
    private String filePath;
    private Exception failure;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // baseUrl is static, so each test overwrites it with the address of the server it has just
        // started.
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void download(String url, String dir) throws InterruptedException {
        ApkDownloader.download(url, dir, "Demo App.apk", new ApkDownloader.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                // Records which thread delivered the result; both download tests assert that it
                // was the main looper's thread.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                filePath = path;
            }

            @Override
            public void onFailure(Exception e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                failure = e;
            }
        });
        // Runs up to 500 passes of a 10 ms sleep plus idle(), and stops once either field is set.
        // The idle() runs work posted to Robolectric's paused main looper, which would otherwise
        // never deliver the callback. If neither callback arrives, the test goes on and its
        // assertions fail.
        for (int i = 0; i < 500 && filePath == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliversTheApkIntoTheGivenDirectory() throws Exception {
        // This nested directory does not exist under the fresh temporary root, so a passing test
        // shows that the download creates it.
        String dir = folder.getRoot() + "/nmssp_download/com.example.demo";
        download(server.baseUrl() + "files/ad.mp4", dir);

        assertNull(failure);
        assertTrue(onMainThread);
        // The file is saved under the name passed to download, "Demo App.apk", not under the
        // ".mp4" name at the end of the URL.
        assertEquals(new File(dir, "Demo App.apk").getAbsolutePath(), filePath);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/ad/ad.mp4").toPath()), Files.readAllBytes(new File(filePath).toPath()));
    }

    @Test
    public void reportsAFailedDownloadAndLeavesNoFile() throws Exception {
        String dir = folder.getRoot().getPath();
        download(server.baseUrl() + "files/missing.apk", dir);

        assertNull(filePath);
        assertNotNull(failure);
        assertTrue(onMainThread);
        // A failed download must not leave a partial file under the requested name.
        assertFalse(new File(dir, "Demo App.apk").exists());
    }

    @Test
    public void ownAdDownloadClickNamesTheAppAndInstallsThroughAContentUri() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoadManager<?> ad = new AdLoadManager<>(new WeakReference<>(activity), new Sdkinfo(), "nm_reward", new AdRequestParams(), new SAAllianceAdData(), new BidInfo(), null, null, "req-1", null);
        // Builds the material from JSON, so the click path reads apkname, packagename and an ldp
        // pointing at the local server's file. The apkname comes back below as the dialog title.
        Material material = new Gson().fromJson("{\"ldptype\":1,\"apkname\":\"Demo App\",\"packagename\":\"com.example.demo\",\"ldp\":\"" + server.baseUrl() + "files/ad.mp4\"}", Material.class);
        ad.onAdClick2(material, ad.adData);

        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Demo App", dialog.titleText.getText().toString());
        dialog.buttonLayout.getChildAt(1).performClick(); // nm_download
        Intent install = null;
        // Each pass idles the main looper and takes the next Intent the activity started.
        // getNextStartedActivity removes that Intent from the shadow's queue, so the loop ends on
        // the first one.
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Checked with a bit mask because other flags may be set alongside the read grant.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // Reading through the activity's ContentResolver shows that the content Uri resolves to
        // the downloaded file's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/ad/ad.mp4").toPath()), in.readAllBytes());
        }
    }
}
