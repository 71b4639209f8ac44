/*
 * Checks the home screen under Robolectric: the article list, the drawer menu, the interstitial
 * shown before an article opens, and the ads consent flow. Each test starts the activity through
 * start(), which idles the main looper so posted work has run before the asserts. Ad requests are
 * seen only through log lines under the Ads tag. Consent state is set on the shared
 * ConsentInformation instance before start(). Opening an article is checked through the next
 * started activity and its folder and title extras.
 */
package com.priviro.chatonline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Tests set location and status on this instance before start(), so they are in place when the
     * activity starts.
     */
    private final ConsentInformation consent =
            ConsentInformation.getInstance(RuntimeEnvironment.getApplication());

    private HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertOpensFirstArticle(HomeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("first_steps", next.getStringExtra("folder"));
        assertEquals("First Steps in Chat", next.getStringExtra("title"));
    }

    /**
     * True once any banner request line contains npa=1. Lines from earlier starts in the same test
     * still count.
     */
    private static boolean askedForNonPersonalizedAds() {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("banner requests") && log.msg.contains("npa=1"));
    }

    @Test
    public void listsArticlesWithTitlesAndPlaceholderThumbnail() {
        HomeActivity activity = start();
        assertEquals("Continue Chat With a Girl", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_home);
        // There is only one row, matching a single article folder.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("First Steps in Chat", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The article folder holds only index.html, which is no image: the placeholder is shown.
        Bitmap thumbnail = bitmapOf(row.findViewById(R.id.iv_thumbnail));
        assertEquals(96, thumbnail.getWidth());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("banner requests")));
    }

    @Test
    public void rowClickShowsInterstitialThenOpensArticleAndRequestsNext() {
        HomeActivity activity = start();
        // The interstitial is already loaded after start(), so the click below shows it instead of
        // opening the article.
        assertTrue(activity.getInterstitialAd().isLoaded());
        ((RecyclerView) activity.findViewById(R.id.rv_home)).getChildAt(0).performClick();
        assertFalse(activity.getInterstitialAd().isLoaded());
        // No activity has been started yet while the ad is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After idling, the article is opened and a new interstitial is loaded, as the asserts
        // below require.
        shadowOf(getMainLooper()).idle();
        assertOpensFirstArticle(activity);
        assertTrue(activity.getInterstitialAd().isLoaded());
    }

    @Test
    public void rowClickBeforeInterstitialLoadsOpensArticleAtOnceAndOnlyOnce() {
        HomeActivity activity = start();
        // An ad with no unit id is still loading when the row is clicked, so the article has to
        // open at once.
        InterstitialAd noUnitId = new InterstitialAd(activity);
        noUnitId.loadAd(new AdRequest.Builder().build());
        activity.interstitialAd = noUnitId;
        ((RecyclerView) activity.findViewById(R.id.rv_home)).getChildAt(0).performClick();
        assertOpensFirstArticle(activity);
        // The pending load then fails; the article isn't opened a second time.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerListsArticlesOpensFromHomeButtonAndOpensChosenArticle() {
        HomeActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.navigationView);
        Menu menu = navigation.getMenu();
        assertEquals(1, menu.size());
        assertEquals("First Steps in Chat", menu.getItem(0).getTitle().toString());
        assertNotNull(menu.getItem(0).getIcon());
        // The header image is the .jpeg in drawerHeader/.
        assertEquals(320, bitmapOf(navigation.getHeaderView(0).findViewById(R.id.iv_header)).getWidth());

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Steps the drawer at most 50 times, 20 ms each, which is up to one second of looper time.
        // computeScroll advances the drawer's animation between idles.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The menu item uses id 0, so this selects the first article from the drawer.
        menu.performIdentifierAction(0, 0);
        assertOpensFirstArticle(activity);
    }

    @Test
    public void unknownConsentShowsFormAndNonPersonalizedChoiceAsksForNonPersonalizedAds() {
        start();
        // Nothing sets consent before this start, so the status is unknown and the form dialog is
        // shown.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertFalse(askedForNonPersonalizedAds());
        // The negative button is taken as the non-personalized choice, and the next banner request
        // then carries npa=1.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(askedForNonPersonalizedAds());
    }

    @Test
    public void knownConsentOrOutsideEeaShowsNoForm() {
        // Outside the EEA no form is shown and ads stay personalized.
        consent.setRequestLocationInEeaOrUnknown(false);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(askedForNonPersonalizedAds());

        consent.setRequestLocationInEeaOrUnknown(true);
        // A stored personalized status also skips the form.
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(askedForNonPersonalizedAds());

        // A stored non-personalized status skips the form but asks for non-personalized ads.
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(askedForNonPersonalizedAds());
    }

    @Test
    public void failedConsentUpdateIsLoggedUnderActivityTag() {
        HomeActivity activity = start();
        // The single blank publisher id is expected to make the update fail. The listener built
        // for the activity then logs exactly one line under its tag.
        consent.requestConsentInfoUpdate(new String[] {" "}, new HomeActivity.ConsentInfoListener(activity));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("HomeActivity").size());
    }
}
