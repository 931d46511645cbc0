/*
 * Loads the URL from the intent in a WebView with JavaScript and DOM storage turned on. It shows a
 * progress bar while loading and uses the page's own title when none was passed in. Each URL the
 * page navigates to or starts loading goes through paid, which ends the screen with RESULT_OK on a
 * match. Back steps through the page history before closing the screen.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Titlebar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.video.buy.R;

/**
 * Web page screen: extras "web:title" (empty: the page's own title) and "web:url". A payment page
 * reports completion by going to a URL that holds PAY_SUCCESS; the screen then returns RESULT_OK.
 */
public class WebUI extends AbsUI {
    public static final String PAY_SUCCESS = "pay_result=success";

    @Bind(R.id.web_view) WebView webView;
    @Bind(R.id.web_progress) ProgressBar webProgress;

    /**
     * Kept from the intent so that onReceivedTitle knows whether to replace the title.
     */
    private String title;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        title = getIntent().getStringExtra("web:title");
        return builder.title(title == null ? "" : title).build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_web;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the success URL while the screen
                // finishes; any other URL loads normally.
                return paid(url);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Also checks loads that do not pass through shouldOverrideUrlLoading, such as the
                // first loadUrl.
                paid(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int progress) {
                webProgress.setProgress(progress);
                webProgress.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override public void onReceivedTitle(WebView view, String pageTitle) {
                if (Util.isEmpty(title) && pageTitle != null) setTitle(pageTitle);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("web:url"));
    }

    /** On the payment page's completion URL, returns RESULT_OK and closes. */
    boolean paid(String url) {
        if (url == null || !url.contains(PAY_SUCCESS)) return false;
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title-bar back go through the page history first.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
