/*
 * Drives the browser activity's reload button from the WebView's load events. A page start puts
 * the button in its loading state. A finish or an error puts it back, and an error also brings up
 * the error view.
 */
package com.lorsalor.game.cnriddle;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView, shows the loading state on the reload button and the error view
 * when a load fails.
 */
public class BrowserWebViewClient extends WebViewClient {
    private final BrowserActivity browser;

    public BrowserWebViewClient(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        browser.reloadButton.setLoading(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        browser.reloadButton.setLoading(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Cleared before the error view is shown, so the button does not stay in its stop state
        // after a failed load.
        browser.reloadButton.setLoading(false);
        browser.showErrorView();
    }
}
