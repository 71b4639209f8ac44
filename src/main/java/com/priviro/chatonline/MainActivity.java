/*
 * Hosts a WebView that loads the URL from the web_view_url string resource, with JavaScript
 * enabled and page loads routed through ChatWebViewClient. Views are found through the same kind
 * of id-to-view cache that ArticleActivity uses.
 */
package com.priviro.chatonline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity {
    private HashMap findViewCache;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = (WebView) findCachedViewById(R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
        // JavaScript and the client are set before loadUrl, so the first page already runs with
        // scripts enabled and its navigation goes through ChatWebViewClient.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ChatWebViewClient());
        webView.loadUrl(getString(R.string.web_view_url));
    }

    private View findCachedViewById(int i) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        Object obj = this.findViewCache.get(Integer.valueOf(i));
        if (obj == null) {
            obj = findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), obj);
        }
        return (View) obj;
    }
}
