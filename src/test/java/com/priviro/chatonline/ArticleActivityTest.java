/*
 * Checks the article screen under Robolectric. start() launches it with a folder extra and a title
 * extra. One test covers what is shown at launch and that the home item finishes the activity. The
 * other follows the share item to the chooser intent and the send intent inside it.
 */
package com.priviro.chatonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * The assertions need both extras. The folder picks the asset page, and the title becomes the
     * action bar title.
     */
    private ArticleActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("folder", "first_steps")
                .putExtra("title", "First Steps in Chat");
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void showsArticleWithTitleWhiteUpArrowAndBanner() {
        ArticleActivity activity = start();
        WebView webView = activity.findViewById(R.id.webView);
        // The loaded URL is the asset path with the folder extra placed between content/ and
        // index.html.
        assertEquals("file:///android_asset/content/first_steps/index.html",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("First Steps in Chat", activity.getSupportActionBar().getTitle());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP),
                toolbar.getNavigationIcon().getColorFilter());
        // Banner loading is seen only through a log line under the Ads tag.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("banner requests")));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsArticleTextThroughChooser() {
        ArticleActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);
        // clickMenuItem sends the share item through the activity's menu handling, and the chooser
        // is the next started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Say hello, ask a question"));
        // The shared text holds the article's words but no paragraph tags, even though its type is
        // text/html.
        assertFalse(text, text.contains("<p>"));
    }
}
