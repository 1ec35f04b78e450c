/*
 * A wrapper around a WebView that shows a page inside the app, with a title bar, a back button and
 * a reload button. Callers open it through start, which passes the title and URL as intent extras;
 * onCreate sets up the WebView and loads the URL. When loading fails, an error view is inflated
 * from a stub the first time it is needed and shown in place of the WebView. While that error view
 * is showing, back closes the screen, and the retry button, the reload button or a return to the
 * activity reloads the last requested URL.
 */
package com.lorsalor.game.cnriddle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorsalor.game.widget.BrowserButton;
import com.lorsalor.game.widget.ImageTextButton;

public class BrowserActivity extends Activity implements View.OnClickListener {
    protected ImageTextButton backButton;
    protected TextView titleView;
    protected BrowserButton reloadButton;
    protected WebViewClient webViewClient;
    protected WebChromeClient chromeClient;
    WebView webView;

    private View errorView;

    private View settingsButton;
    private View retryButton;

    private String currentUrl;

    /**
     * Package-private and final, so back-handling code in this package can close the screen
     * without reaching finish directly.
     */
    final void closeActivity() {
        finish();
    }

    /**
     * The extras are keyed "title" and "url", which onCreate reads. A null or empty title leaves
     * the layout's default title in place.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Keeps the URL in currentUrl so that reloadPage can retry it even when the WebView reports no
     * URL of its own.
     */
    private void loadUrl(final String url) {
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when that network reports it is not available.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            return (network != null) && (network.isAvailable());
        }
    }

    /**
     * Opens the system wireless settings screen through an explicit component. Any failure to
     * start it, for example when that component does not exist, is ignored and nothing happens.
     */
    private void openWirelessSettings() {
        final Intent intent = new Intent("/");
        final ComponentName component = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(component);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * An error page has no useful history to return to, so back closes the screen when the error
     * view is visible. Otherwise back steps through WebView history, stopping any load in progress
     * first, and closes only when there is no history left.
     */
    final void handleBack() {
        if ((errorView != null) && (errorView.getVisibility() == View.VISIBLE)) {
            closeActivity();
        } else if (canWebViewGoBack()) {
            stopLoading();
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    private boolean canWebViewGoBack() {
        return webView.canGoBack();
    }

    private void stopLoading() {
        webView.stopLoading();
    }

    /**
     * Leaving the error state clears the old WebView content and hides the error view before the
     * WebView is shown again. If the WebView has no URL, for example because the first load never
     * committed, it loads currentUrl again; otherwise it reloads the current page.
     */
    private void reloadPage() {
        if ((errorView != null) && (errorView.getVisibility() == View.VISIBLE)) {
            webView.clearView();
            webView.clearFocus();
            webView.removeAllViews();
            errorView.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
        webView.stopLoading();
        if (TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(currentUrl);
        } else {
            webView.reload();
        }
    }

    /**
     * The first call inflates the stub, wires both buttons to this activity, and then calls itself
     * once more to take the branch above. After inflation errorView is non-null, so that second
     * call does not recurse again.
     */
    final void showErrorView() {
        if (errorView != null) {
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // Retry is offered only while a network is available. The settings button stays
            // visible so the user can turn networking on.
            retryButton.setVisibility(isNetworkAvailable(this) ? View.VISIBLE : View.GONE);
        } else {
            // Inflate the error layout on first use, then show it
            ViewStub stub = (ViewStub) findViewById(R.id.browser_error_stub);
            errorView = stub.inflate();
            settingsButton = errorView.findViewById(R.id.wireless_settings);
            settingsButton.setOnClickListener(this);
            retryButton = errorView.findViewById(R.id.error_retry);
            retryButton.setOnClickListener(this);
            showErrorView();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            handleBack();
        } else if (view == reloadButton) {
            // The reload button works as a toggle: it stops the load in progress, or reloads when
            // idle.
            if (reloadButton.isLoading()) {
                stopLoading();
            } else {
                reloadPage();
            }
        } else if (view == settingsButton) {
            openWirelessSettings();
        } else if (view == retryButton) {
            reloadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser);

        // Both clients and the download listener are given this activity, so they can call back
        // into it.
        webViewClient = new BrowserWebViewClient(this);
        chromeClient = new BrowserChromeClient(this);

        backButton = (ImageTextButton) findViewById(R.id.home_back);
        backButton.setText(getString(R.string.back));
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.home_title);

        reloadButton = (BrowserButton) findViewById(R.id.home_menu);
        reloadButton.setImage(R.drawable.host_refresh);
        reloadButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.browser_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setDownloadListener(new BrowserDownloadListener(this));

        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // onCreate is the only place the initial URL is loaded, and a missing "url" extra is
        // passed through as null.
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Retries automatically when the user comes back with the error still showing, for example
     * after visiting the wireless settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((errorView != null) && (errorView.getVisibility() == View.VISIBLE)) {
            reloadPage();
        }
    }
}
