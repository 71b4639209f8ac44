package com.priviro.chatonline;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The chat screen's WebView client: pages that the chat opens are loaded in the same WebView
 * instead of an outside browser.
 */
public final class ChatWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
