package com.seldenix.ssp.ad.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;

    private String filePath;
    private Exception failure;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void download(String url, String dir) throws InterruptedException {
        ApkDownloader.download(url, dir, "Demo App.apk", new ApkDownloader.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                filePath = path;
            }

            @Override
            public void onFailure(Exception e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                failure = e;
            }
        });
        for (int i = 0; i < 500 && filePath == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliversTheApkIntoTheGivenDirectory() throws Exception {
        String dir = folder.getRoot() + "/nmssp_download/com.example.demo";
        download(server.baseUrl() + "files/ad.mp4", dir);

        assertNull(failure);
        assertTrue(onMainThread);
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
        assertFalse(new File(dir, "Demo App.apk").exists());
    }
}
