/*
 * Builds MainActivity through its whole start-up under Robolectric and checks three things: its
 * WebView has JavaScript on, it first loads the configured chat URL, and a link below that URL
 * stays inside the same WebView through ChatWebViewClient.
 */
package com.priviro.chatonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void chatLoadsWebViewUrlWithJavaScriptInsideTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The shadow records each loadUrl call without any network, so the last loaded URL shows
        // what the activity asked for.
        assertEquals(activity.getString(R.string.web_view_url), shadowOf(webView).getLastLoadedUrl());

        // A page that the chat opens stays in the same WebView.
        String link = activity.getString(R.string.web_view_url) + "room";
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ChatWebViewClient);
        // A true result means the client handled the link itself, and the next assertion shows it
        // did so by loading the link in this WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }
}
