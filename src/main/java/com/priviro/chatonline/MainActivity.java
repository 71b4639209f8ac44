package com.priviro.chatonline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * A single screen with a WebView that loads web_view_url with JavaScript enabled.
 */
public final class MainActivity extends AppCompatActivity {
    private HashMap _$_findViewCache;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView webView = (WebView) _$_findCachedViewById(com.priviro.chatonline.R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
        settings.setJavaScriptEnabled(true);
        webView = (WebView) _$_findCachedViewById(com.priviro.chatonline.R.id.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        // The client is set before loadUrl, so the first page load already goes through it.
        webView.setWebViewClient(new ChatWebViewClient());
        ((WebView) _$_findCachedViewById(com.priviro.chatonline.R.id.webView)).loadUrl(getString(R.string.web_view_url));
    }

    /**
     * A null lookup result is stored but treated as a miss and looked up again.
     */
    private View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        Object obj = this._$_findViewCache.get(Integer.valueOf(i));
        if (obj == null) {
            obj = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), obj);
        }
        return (View) obj;
    }
}
