// Stand-in for the (renamed) video-cache proxy used by the video list and the more-games dialog: with no cache server here, a video's URL is its own proxy URL.
package video.cache.proxy.server;

import android.content.Context;

public class VideoCacheProxy {

    private static VideoCacheProxy instance;

    public static synchronized VideoCacheProxy get(Context context) {
        if (instance == null) {
            instance = new VideoCacheProxy();
        }
        return instance;
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
