/*
 * Inflates each generated view binding under Robolectric and checks that its fields point at real
 * views, so a layout edit that drops or renames an id fails here. One inflater from the test
 * application serves every binding. The checks cover included layouts (loadingUI,
 * activityTitleLayout, infoLayout), the identity of a root view and one default visibility.
 */
package com.raldador.youzi.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void eachBindingInflatesItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        ActivityWebBinding web = ActivityWebBinding.inflate(inflater);
        // webRootView must be the very root object, so the root element of the layout itself
        // carries that id.
        assertSame(web.getRoot(), web.webRootView);
        assertNotNull(web.loadingUI.getRoot());
        assertNotNull(web.switchEffect);

        ActivityWebComBinding webCom = ActivityWebComBinding.inflate(inflater);
        assertNotNull(webCom.activityTitleLayout.activityTitle);

        ActivityUserRankBinding rank = ActivityUserRankBinding.inflate(inflater);
        assertNotNull(rank.infoLayout.getRoot());
        assertNotNull(rank.lastRankRecycler);

        assertNotNull(ActivityVideoBinding.inflate(inflater).videoPlayer);
        assertNotNull(ActivityWelfareBinding.inflate(inflater).scrollViewWelfare);
        assertNotNull(AppNativeAdItemBinding.inflate(inflater).getRoot());
        assertNotNull(ItemPlateVerticalVideoListHeadInwebBinding.inflate(inflater).getRoot());
        assertNotNull(ItemPlateVerticalVideoListInweb02Binding.inflate(inflater).appPlayButton);

        ItemPlateVerticalVideoListInweb03Binding inweb03 = ItemPlateVerticalVideoListInweb03Binding.inflate(inflater);
        // As with the web binding, base must be the root view itself, not a child with the same
        // role.
        assertSame(inweb03.getRoot(), inweb03.base);
        // frameLeft must come out of inflation hidden, so the row starts without its left frame.
        assertEquals(android.view.View.GONE, inweb03.frameLeft.getVisibility());
    }
}
