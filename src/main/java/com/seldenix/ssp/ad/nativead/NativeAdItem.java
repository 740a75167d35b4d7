/*
 * Carries one native ad's display data together with the hooks for showing it. The loader fills
 * text, images, mode and type through the setters, and reads the container, click views, media
 * view and listeners through the getters when it binds the ad and forwards events. All fields are
 * public and start out null, apart from mode 0 and type -1.
 */
package com.seldenix.ssp.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.listener.SimpleAdListener;
import com.seldenix.ssp.ad.listener.VideoAdListener;
import com.seldenix.ssp.ad.dispatch.AbstractAd;
import com.qq.e.ads.nativ.MediaView;

import java.util.List;

public abstract class NativeAdItem extends AbstractAd implements AdResult {
    public String title = null;
    public String desc = null;
    public Bitmap bitmap = null;
    public List<String> imageList = null;
    public int mode = 0;
    /**
     * Read each time a video event fires, so it may be assigned after the ad has loaded.
     */
    public VideoAdListener videoListener = null;
    public SimpleAdListener listener = null;
    public ViewGroup container = null;
    public List<View> views = null;
    public int type = -1;
    public MediaView mediaView = null;

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public List<View> getViews() {
        return views;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public SimpleAdListener getListener() {
        return listener;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }
}
