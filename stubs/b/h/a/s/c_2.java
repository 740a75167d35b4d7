// Stand-in for the (obfuscated) video-cache proxy used by the video list: with no cache server here, a video's URL is its own proxy URL.
package b.h.a.s;

import android.content.Context;

public class c_2 {

    private static c_2 instance;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public String j(String url) {
        return url;
    }
}
