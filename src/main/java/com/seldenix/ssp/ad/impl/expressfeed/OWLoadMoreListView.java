/*
 * A LoadMoreListView whose finishLoading removes the loading footer through onLoadComplete.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;

public class OWLoadMoreListView extends LoadMoreListView {

    public OWLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void finishLoading() {
        onLoadComplete();
    }
}
