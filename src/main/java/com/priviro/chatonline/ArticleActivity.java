/*
 * Shows one article: reads the "folder" and "title" extras from the launching intent, shows the
 * title in the toolbar, loads the folder's index.html from the assets into a WebView, and requests
 * a banner ad. The share item reads the same HTML through AssetsKt, turns it into styled text and
 * offers it through the system chooser. Views are found through a cache, so each id is passed to
 * findViewById once.
 */
package com.priviro.chatonline;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleActivity extends AppCompatActivity {
    /**
     * Maps a view id to its view. It is created on the first lookup.
     */
    private HashMap findViewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // The mobile ads SDK is set up with the account id resource before the banner request at
        // the end of onCreate.
        MobileAds.initialize(this, getString(R.string.admob_account_id));
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        // The Kotlin runtime check throws at once if the layout has no toolbar view.
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            // SRC_ATOP paints the white only where the icon is drawn, so the icon's shape is kept.
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }
        String folder = getFolder();
        ((WebView) findCachedViewById(R.id.webView)).loadUrl("file:///android_asset/content/" + folder + "/index.html");
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findCachedViewById(R.id.banner)).loadAd(adRequest);
    }

    private final String getFolder() {
        return getIntent().getStringExtra("folder");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        getMenuInflater().inflate(R.menu.article_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The up arrow finishes this activity, which returns to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.share) {
            AssetManager assetsManager = getAssets();
            Intrinsics.checkExpressionValueIsNotNull(assetsManager, "assets");
            String folder = getFolder();
            Intrinsics.checkExpressionValueIsNotNull(folder, "getFolder()");
            // fromHtml turns the markup into styled text, and that Spanned is sent as EXTRA_TEXT
            // with type text/html.
            Spanned shareData = Html.fromHtml(AssetsKt.readArticleHtml(assetsManager, folder));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/html");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareData);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
        }
        // Every item, including the handled ones, is still passed to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A lookup that finds no view stores null, and null reads as a miss, so the next call searches
     * again.
     */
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
