/*
 * An activity that shows an ad's landing page. It reads the ad data from the intent, closes at
 * once without the data or its material, and otherwise loads the material's ldp URL in a
 * JavaScript-enabled WebView that it destroys on exit.
 */
package com.seldenix.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;

/**
 * 广告落地页：用 WebView 打开广告物料的 ldp 地址
 */
public class SAAllianceWebViewActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAAllianceAdData adData = getIntent().getParcelableExtra("extra_name_land_page_ad_data");
        // With no ad data or material there is no URL, so the activity closes and creates no
        // WebView.
        if (adData == null || adData.getMaterial() == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(adData.getMaterial().getLdp());
    }

    @Override
    protected void onDestroy() {
        // webView is still null when onCreate finished early.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
