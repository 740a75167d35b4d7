/*
 * Shows a rating as a row of five TextView stars.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五星评分，实心星为评分
 */
public class StarLevelLayoutView extends LinearLayout {

    public StarLevelLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call removes all stars and builds five new ones. A rating of 0 or below shows all
     * hollow, 5 or above all filled, and 3 gives ★★★☆☆.
     */
    public void setRating(int rating) {
        removeAllViews();
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(getContext());
            star.setTextColor(0xFFFFA000);
            star.setText(i < rating ? "★" : "☆");
            addView(star);
        }
    }
}
