/*
 * Inflates every ad SDK layout to catch XML that refers to a missing class, attribute or resource.
 * It then checks that the custom views the SDK code casts to are the classes these layouts
 * actually produce. Each layout inflates with no parent, so only the view tree itself is
 * exercised.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
import com.seldenix.ssp.ad.impl.expressfeed.OWLoadMoreListView;
import com.seldenix.ssp.ad.impl.expressfeed.StarLevelLayoutView;
import com.seldenix.ssp.ad.view.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLayoutsTest {

    @Test
    public void everySdkLayoutInflatesWithTheViewClassesItsCodeCastsTo() {
        // The inflater comes from a set-up Activity, so layouts resolve against an activity theme
        // rather than the bare application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int[] layouts = {R.layout.feed_list_item_ad_container, R.layout.feed_native_listview_ad_row,
                R.layout.feed_native_listview_item, R.layout.feed_native_santu_item, R.layout.item_feed_ad,
                R.layout.item_feed_normal, R.layout.layout_nmssp_banner_1280_720, R.layout.layout_nmssp_banner_600_300,
                R.layout.layout_nmssp_banner_600_400, R.layout.layout_nmssp_banner_600_90, R.layout.layout_nmssp_banner_640_100,
                R.layout.layout_nmssp_banner_690_388, R.layout.layout_nmssp_dislike,
                R.layout.layout_nmssp_express_feed_left_image_right_text, R.layout.layout_nmssp_express_feed_left_text_right_image,
                R.layout.layout_nmssp_express_feed_portrait_text, R.layout.layout_nmssp_express_feed_portrait_video_text,
                R.layout.layout_nmssp_express_feed_top_image_bottom_text, R.layout.layout_nmssp_express_feed_top_text_bottom_image,
                R.layout.layout_nmssp_express_feed_top_text_bottom_video, R.layout.layout_nmssp_express_feed_top_video_bottom_text,
                R.layout.layout_nmssp_interstitial_landscape_1280_720, R.layout.layout_nmssp_interstitial_portrait_720_1280,
                R.layout.layout_nmssp_reward_video, R.layout.layout_nmssp_splash,
                R.layout.mbridge_nativevideo_recycleview_mediaview_item, R.layout.native_item_group_image,
                R.layout.native_item_normal, R.layout.native_item_single_image, R.layout.native_item_video,
                R.layout.native_unified_ad_simple};
        for (int layout : layouts) {
            // There is no assertion here: any inflate that throws fails the test, and that is the
            // whole check for these layouts.
            inflater.inflate(layout, null, false);
        }
        // The two load-more list layouts must produce their custom list classes at the root, or
        // casting the inflated view would fail.
        assertTrue(inflater.inflate(R.layout.ks_load_more_listview, null, false) instanceof LoadMoreListView);
        assertTrue(inflater.inflate(R.layout.ow_load_more_listview, null, false) instanceof OWLoadMoreListView);
        View interstitial = inflater.inflate(R.layout.layout_nmssp_interstitial_landscape_1280_720, null, false);
        // Inner views are checked by id: the interstitial image must be a RoundedImageView and the
        // star rating a StarLevelLayoutView.
        assertTrue(interstitial.findViewById(R.id.iv_nm_interstitial_content) instanceof RoundedImageView);
        View mintegral = inflater.inflate(R.layout.mbridge_nativevideo_recycleview_mediaview_item, null, false);
        assertTrue(mintegral.findViewById(R.id.mbridge_feeds_star) instanceof StarLevelLayoutView);
    }
}
