/*
 * Connects the WebView's title callback to the browser screen: each title a page reports replaces
 * the text in the activity's titleView.
 */
package com.lorsalor.game.cnriddle;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a received page title in the title bar.
 */
public class BrowserChromeClient extends WebChromeClient {
    private final BrowserActivity browser;

    public BrowserChromeClient(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        browser.titleView.setText(title);
    }
}
