// Stand-in for the Kuaishou ad SDK (com.kwad): an apk download's listener.
package com.kwad.sdk.api;

public interface KsApkDownloadListener extends KsAppDownloadListener {
    void onPaused(int progress);
}
