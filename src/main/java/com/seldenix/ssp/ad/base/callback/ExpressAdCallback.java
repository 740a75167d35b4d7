/*
 * Five abstract callbacks must be implemented, and every other method is a default that forwards
 * to one of two of them: each single-View default calls onRenderSuccess and each (code, msg)
 * default calls onRenderFail.
 */
package com.seldenix.ssp.ad.base.callback;

import android.view.View;

import com.seldenix.ssp.ad.bean.LMAdInfo;

/**
 * Callback of an express feed ad: its view once rendered, or why rendering failed.
 */
public interface ExpressAdCallback {
    void onAdShow(LMAdInfo info);

    void onRenderSuccess(View view);

    void onRenderFail(int code, String msg);

    void onAdClose();

    void onAdClick();

    /**
     * An implementer that overrides only onRenderSuccess still receives views passed to any of
     * these eight aliases; overriding an alias cuts that alias off from onRenderSuccess.
     */
    default void onAdViewReady(View view) { onRenderSuccess(view); }

    default void onAdRendered(View view) { onRenderSuccess(view); }

    default void onAdReady(View view) { onRenderSuccess(view); }

    default void onAdExpose(View view) { onRenderSuccess(view); }

    default void bindView(View view) { onRenderSuccess(view); }

    default void bindContainer(View view) { onRenderSuccess(view); }

    default void showAd(View view) { onRenderSuccess(view); }

    default void register(View view) { onRenderSuccess(view); }

    /**
     * The six error aliases pass code and msg through unchanged.
     */
    default void onRenderError(int code, String msg) { onRenderFail(code, msg); }

    default void onAdError(int code, String msg) { onRenderFail(code, msg); }

    default void onAdFailed(int code, String msg) { onRenderFail(code, msg); }

    default void onError(int code, String msg) { onRenderFail(code, msg); }

    default void onLoadFailed(int code, String msg) { onRenderFail(code, msg); }

    default void notifyError(int code, String msg) { onRenderFail(code, msg); }
}
