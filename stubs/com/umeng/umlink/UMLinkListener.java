// Stand-in for UMeng's UMLinkListener (UMLink SDK, not on Maven Central): the app's callbacks for a deep link.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onInstall(HashMap<String, String> params, Uri uri);

    void onLink(String path, HashMap<String, String> params);

    void onError(String error);
}
