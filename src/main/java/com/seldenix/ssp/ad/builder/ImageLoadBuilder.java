package com.seldenix.ssp.ad.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.base.RequestConfig;
import com.seldenix.ssp.ad.http.BaseResponseBuilder;
import com.seldenix.ssp.ad.http.ImageLoader;
import com.seldenix.ssp.ad.http.RequestOptions;
import com.seldenix.ssp.ad.http.ResponseBuilder;

import java.util.WeakHashMap;

import org.apache.http.HttpHost;

/**
 * Self-typed builder: every setter returns T via getSelf, so subclasses chain without casts.
 * Per-request options (tag, options, flags, proxy) are one-shot and reset after each load or
 * request.
 */
public abstract class ImageLoadBuilder<T extends ImageLoadBuilder<T>> {

    // Shared dialog registry used across all builders to track displayed dialogs
    public static WeakHashMap<Dialog, Void> dialogRegistry = new WeakHashMap<>();

    // Root view used as the search scope for findViewById operations
    public View rootView;
    // The view that receives image/text content (e.g., ImageView, TextView)
    public View targetView;
    // Activity reference, preferred as context when set
    public Activity activity;
    // Context given at construction, used as fallback when activity and root view are null
    public Context appContext;
    // Tag passed along with each request
    public Object tag;
    // Optional request configuration
    public RequestConfig requestConfig;
    // Request-level loading options
    public RequestOptions requestOptions;
    // Control flags passed to the underlying HTTP request
    public int loadFlags = 0;
    // Optional proxy host for network requests
    public HttpHost proxyHost;

    /**
     * Constructs a new builder with the given root view as the default target.
     */
    public ImageLoadBuilder(View rootView) {
        this.rootView = rootView;
        // Until setTargetView is called, loads and text go to the root view itself.
        this.targetView = rootView;
    }

    /**
     * Constructs a new builder with the given context.
     */
    public ImageLoadBuilder(Context context) {
        // Without a root view, findView searches only the activity, and returns null when that is
        // unset too.
        this.appContext = context;
    }

    /**
     * Returns the Activity context if available; otherwise falls back to the root view's context or the given context.
     */
    public Context getContext() {
        if (activity != null) return activity;
        if (rootView != null) return rootView.getContext();
        return appContext;
    }

    /**
     * Searches for a view with the given resource ID using the root view or activity.
     */
    public final View findView(int resId) {
        if (rootView != null) return rootView.findViewById(resId);
        if (activity != null) return activity.findViewById(resId);
        return null;
    }

    /**
     * Sets the target view by its resource ID.
     */
    public T setImageResource(int resId) {
        // An ID that is not found yields a null target, so later loads and setText silently do
        // nothing.
        return setTargetView(findView(resId));
    }

    /**
     * Sets the target view that will receive the loaded image or text.
     */
    public T setTargetView(View targetView) {
        this.targetView = targetView;
        clearOptions(); // Reset pending request options when switching targets
        return getSelf();
    }

    /**
     * Sets text content on the target view if it is a TextView.
     */
    public T setText(CharSequence text) {
        // Targets that are not TextViews, including null, are ignored without error.
        if (targetView instanceof TextView) {
            ((TextView) targetView).setText(text);
        }
        return getSelf();
    }

    /**
     * Clears the current request-level options (used internally between loads).
     */
    public void clearOptions() {
        requestOptions = null;
        loadFlags = 0;
        tag = null;
        proxyHost = null;
    }

    /**
     * Initiates image loading on the current target view from a URL with default options.
     */
    public T loadImage(String url) {
        // Both flags true and a 0x0 size; each overload fills one more default, and all end in
        // loadImageInto.
        return loadImageSized(url, true, true, 0, 0);
    }

    /**
     * Initiates image loading with explicit cache and skip flags.
     */
    public T loadImageCached(String url, boolean cacheFlag, boolean skipFlag) {
        return loadImageSized(url, cacheFlag, skipFlag, 0, 0);
    }

    /**
     * Initiates image loading with explicit dimensions.
     */
    public T loadImageSized(String url, boolean cacheFlag, boolean skipFlag, int width, int height) {
        return loadImagePlaceholder(url, cacheFlag, skipFlag, width, height, null, 0);
    }

    /**
     * Initiates image loading with a placeholder bitmap and corner radius.
     */
    public T loadImagePlaceholder(String url, boolean cacheFlag, boolean skipFlag, int width, int height, Bitmap placeholder, int cornerRadius) {
        return loadImageScaled(url, cacheFlag, skipFlag, width, height, placeholder, cornerRadius, 0);
    }

    /**
     * Initiates image loading with a maximum height.
     */
    public T loadImageScaled(String url, boolean cacheFlag, boolean skipFlag, int width, int height, Bitmap placeholder, int cornerRadius, float maxHeight) {
        return loadImageInto(url, cacheFlag, skipFlag, width, height, placeholder, cornerRadius, maxHeight, 0, null);
    }

    /**
     * Loads the image into the target view if it is an ImageView, then clears the pending options.
     */
    public T loadImageInto(String url, boolean cacheFlag, boolean skipFlag, int width, int height,
                           Bitmap placeholder, int cornerRadius, float maxHeight, int avgTypeFlag, String errorUrl) {
        // Options are cleared only when a load actually starts; for a target that is not an
        // ImageView they stay pending for the next call.
        if (targetView instanceof ImageView) {
            ImageLoader.load(activity, getContext(), (ImageView) targetView, url, cacheFlag, skipFlag,
                    width, height, placeholder, cornerRadius, maxHeight, Float.MAX_VALUE,
                    tag, requestConfig, loadFlags, avgTypeFlag, proxyHost, errorUrl);
            clearOptions();
        }
        return getSelf();
    }

    /**
     * Clears the content of the target view and removes its request tag.
     */
    public T clearTarget() {
        if (targetView != null) {
            if (targetView instanceof ImageView) {
                ImageView iv = (ImageView) targetView;
                iv.setImageBitmap(null);
                // Both the image and web branches clear the tag under the same key, so either
                // target resets alike.
                iv.setTag(1090453505, null);
            } else if (targetView instanceof WebView) {
                WebView wv = (WebView) targetView;
                wv.stopLoading();
                wv.clearView();
                wv.setTag(1090453505, null);
            } else if (targetView instanceof TextView) {
                ((TextView) targetView).setText("");
            }
        }
        return getSelf();
    }

    /**
     * Applies the pending options to the given request builder.
     */
    public <K> T executeRequest(ResponseBuilder<K> requestBuilder) {
        return applyRequest(requestBuilder);
    }

    /**
     * Executes a DELETE request with the given URL, response type, and request body.
     */
    public <K> T delete(String url, Class<K> responseType, Object body, String charset) {
        ResponseBuilder<K> requestBuilder = new ResponseBuilder<>();
        requestBuilder.body(body, charset);
        return delete(url, responseType, requestBuilder);
    }

    /**
     * Executes a DELETE request built by the provided ResponseBuilder.
     */
    public <K> T delete(String url, Class<K> responseType, ResponseBuilder<K> requestBuilder) {
        requestBuilder.url(url).type(responseType).method(2);
        return executeRequest(requestBuilder);
    }

    /**
     * Applies all pending request-level options (tag, proxy, context, etc.) to the request builder and resets them.
     */
    public <K> T applyRequest(BaseResponseBuilder<?, K> requestBuilder) {
        // Null config, tag, options and proxy leave the builder's values untouched; flags are
        // always written, 0 by default.
        if (requestConfig != null) requestBuilder.config(requestConfig);
        if (tag != null) requestBuilder.tag(tag);
        if (requestOptions != null) requestBuilder.options(requestOptions);
        requestBuilder.flags(loadFlags);
        if (proxyHost != null) requestBuilder.proxy(proxyHost.getHostName(), proxyHost.getPort());
        // An activity takes precedence; otherwise getContext supplies the context, which is null
        // when neither root view nor context was given.
        if (activity != null) {
            requestBuilder.activity(activity);
        } else {
            requestBuilder.context(getContext());
        }
        // Reset after applying so the next request starts from defaults; config and activity
        // persist.
        clearOptions();
        return getSelf();
    }

    /**
     * Displays a Dialog and registers it in the tracking registry.
     */
    public T showDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.show();
                // Registered only after show returns, so a dialog whose show throws is not
                // tracked.
                dialogRegistry.put(dialog, null);
            } catch (Exception e) {
            }
        }
        return getSelf();
    }

    /**
     * Dismisses a Dialog and unregisters it from the tracking registry.
     */
    public T dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                // Removed before dismiss, so the entry goes even if dismiss throws.
                dialogRegistry.remove(dialog);
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        return getSelf();
    }

    /**
     * Returns this builder cast to the generic type T.
     */
    @SuppressWarnings("unchecked")
    public T getSelf() {
        // Unchecked cast, sound only while subclasses bind T to themselves, as DefaultImageBuilder
        // does.
        return (T) this;
    }
}
