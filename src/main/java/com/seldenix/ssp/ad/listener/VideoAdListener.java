/*
 * Extends BaseVideoListener with one extra callback for when the video resumes.
 */
package com.seldenix.ssp.ad.listener;

import com.seldenix.ssp.ad.api.BaseVideoListener;

public interface VideoAdListener extends BaseVideoListener {
    void onVideoResume();
}
