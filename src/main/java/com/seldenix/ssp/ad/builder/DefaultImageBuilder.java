/*
 * Concrete ImageLoadBuilder typed to itself so chained calls return this class; created from a
 * root view or context.
 */
package com.seldenix.ssp.ad.builder;

import android.content.Context;
import android.view.View;

/**
 * 从根View开始查找，绑定需要加载的Image
 */
public class DefaultImageBuilder extends ImageLoadBuilder<DefaultImageBuilder> {

    public DefaultImageBuilder(View root) {
        super(root);
    }

    public DefaultImageBuilder(Context context) {
        super(context);
    }
}
