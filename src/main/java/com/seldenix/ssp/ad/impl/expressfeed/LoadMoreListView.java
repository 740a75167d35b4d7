/*
 * A ListView with a text footer that reports loading: the footer is added in the constructor, its
 * text is changed on error, and it is removed on completion.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 信息流列表，底部提示加载状态
 */
public class LoadMoreListView extends ListView {

    public TextView footerView;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setText("加载中…");
        addFooterView(footerView, null, false);
    }

    public void onLoadComplete() {
        // Nothing here adds the footer back, so an onLoadError after this call changes the text of
        // a detached view.
        removeFooterView(footerView);
    }

    public void onLoadError() {
        footerView.setText("加载失败");
    }
}
