// Stand-in for Glide (AAR): with(context).load(model).into(imageView) only.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
