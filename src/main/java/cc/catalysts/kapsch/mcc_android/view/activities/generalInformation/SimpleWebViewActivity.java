/*
 * Shows a single web page whose URL comes from the "webViewUrlExtra" intent extra, with JavaScript
 * and automatic image loading enabled. After the views are bound, init configures the WebView and
 * installs a client that shows the app's progress indicator while a page loads. It then loads the
 * URL on the UI thread.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_web_view_activity)
public class SimpleWebViewActivity extends BaseActivity {
    @ViewById(R.id.webview)
    WebView webView;
    @Extra("webViewUrlExtra")
    String webViewUrl;

    @AfterViews
    public void init() {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is installed before loading, so the start and finish of the very first page
        // already reach the progress indicator.
        webView.setWebViewClient(new LoadingWebViewClient());
        loadUrl(webViewUrl);
    }

    @UiThread
    protected void loadUrl(final String url) {
        webView.loadUrl(url);
    }

    /**
     * Reports the start and finish of each page load to the app's progress indicator.
     */
    private class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            app.getProgressIndicator().showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            app.getProgressIndicator().hideProgress();
            super.onPageFinished(view, url);
        }
    }
}
