/*
 * Callbacks for a download's start, integer progress, failure message and resulting file path.
 */
package com.raldador.youzi.network.api;

public interface DownloadListener {
    void onStart();
    void onProgress(int p);
    void onFailure(String e);
    void onSuccess(String path);
}
