/*
 * Turns any download the WebView starts into an ACTION_VIEW intent for its address, so the system
 * picks an app to handle it.
 */
package com.lorsalor.game.cnriddle;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download's address to another app.
 */
public class BrowserDownloadListener implements DownloadListener {
    private final BrowserActivity browser;

    public BrowserDownloadListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the address is passed on; the user agent, disposition, MIME type and length are
        // ignored.
        browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
