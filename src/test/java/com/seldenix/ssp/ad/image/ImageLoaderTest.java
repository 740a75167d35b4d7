/*
 * Asks the ImageLoader singleton for an image served by the local AdServer, then polls the main
 * looper until its callback reports a bitmap or an error. The test then requires no error and a
 * decoded bitmap 16 pixels wide, the width of the served file.
 */
package com.seldenix.ssp.ad.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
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
    public void loadDeliversTheBitmapOfTheUrl() throws Exception {
        final String url = server.baseUrl() + "files/ad.png";
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        ImageLoader.getInstance().load(url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap loaded) {
                // The callback must get back the same URL it was asked to load.
                assertEquals(url, loadedUrl);
                bitmap.set(loaded);
            }

            @Override
            public void onFailure(String loadedUrl, Exception e) {
                error.set(e);
            }
        });
        // Up to 500 passes of a 10 ms sleep plus idle(), so a result posted to the paused main
        // looper is delivered. If nothing arrives, the assertions below fail.
        for (int i = 0; i < 500 && bitmap.get() == null && error.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error.get());
        assertNotNull(bitmap.get());
        assertEquals(16, bitmap.get().getWidth());
    }
}
