/*
 * Binds the layout around its root view, sets the title and back button from the title bar
 * binding, then builds a WebView in code, hangs it in the container at full size and loads the URL
 * extra. The Chrome client ties load progress to the progress bar.
 */
package com.raldador.youzi.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldador.kqw.R;
import com.raldador.youzi.databinding.ActivityWebComBinding;

/**
 * A web page ("PageUrl") under a title bar ("PageTitle"), with a progress bar while it loads.
 */
public class WebComActivity extends BaseActivity {

    @Override
    public int getContentId() {
        return R.layout.activity_web_com;
    }

    @Override
    public void initView() {
        ActivityWebComBinding binding = ActivityWebComBinding.bind(findViewById(R.id.webRootView));
        binding.activityTitleLayout.activityTitle.setText(getIntent().getStringExtra("PageTitle"));
        binding.activityTitleLayout.activityBack.setOnClickListener(v -> finish());
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressBarWebCom.setProgress(newProgress);
                // Any value below 100 shows the bar, e.g. 40 shows it at 40; at 100 it is GONE and
                // takes no space.
                binding.progressBarWebCom.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        binding.webViewContainer.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The clients are set before loading, so the first progress callbacks already reach the
        // bar.
        webView.loadUrl(getIntent().getStringExtra("PageUrl"));
    }
}
