/*
 * Checks which first screen SplashActivity picks. A stored agreement opens HomeActivity, and a
 * consent country such as DE or GB opens MainActivity. Otherwise the activity shows the bundled
 * policy page, with accept and decline buttons. Each test sets its preferences or country codes
 * first, then starts the activity through setup and reads the next started intent, if any, from
 * its shadow. The network country counts only when the SIM code is not two letters and the phone
 * is not CDMA.
 */
package com.priviro.chatonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Shadow of the application's TelephonyManager. Tests set country codes on it before start()
     * because the activity reads them while it starts.
     */
    private final ShadowTelephonyManager telephony = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Gives the class name of the activity that was started, or null when the splash screen
     * started nothing and stays on the policy.
     */
    private static String nextStarted(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void unknownCountryShowsPolicy() {
        SplashActivity activity = start();
        assertEquals("Policy", activity.getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webView);
        // The policy is read from the app's assets, so it needs no network.
        assertEquals("file:///android_asset/policy/policy.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextStarted(activity));
    }

    @Test
    public void acceptStoresAgreementAndOpensHome() {
        SplashActivity activity = start();
        activity.findViewById(R.id.b_accept).performClick();
        assertTrue(preferences().getBoolean("agreed_with_policy", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void declineFinishesAndStoresNothing() {
        SplashActivity activity = start();
        activity.findViewById(R.id.b_decline).performClick();
        assertTrue(activity.isFinishing());
        // Declining writes no key at all, not even false, so a later start asks again.
        assertFalse(preferences().contains("agreed_with_policy"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void agreedPolicyOpensHomeStraightAway() {
        // commit writes at once, so the activity that start() builds next already sees the
        // agreement.
        preferences().edit().putBoolean("agreed_with_policy", true).commit();
        assertEquals(HomeActivity.class.getName(), nextStarted(start()));
    }

    @Test
    public void consentCountrySimOpensChat() {
        telephony.setSimCountryIso("DE");
        assertEquals(MainActivity.class.getName(), nextStarted(start()));
        // Each start() builds a fresh activity, so GB is checked on its own.
        telephony.setSimCountryIso("GB");
        assertEquals(MainActivity.class.getName(), nextStarted(start()));
    }

    @Test
    public void networkCountryCountsOnlyWhenSimHasNoTwoLetterCodeAndPhoneIsNotCdma() {
        // "DEU" has three letters, so the SIM code is passed over and the network code "fr"
        // decides; it opens chat even though it is lower case.
        telephony.setSimCountryIso("DEU");
        telephony.setNetworkCountryIso("fr");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals(MainActivity.class.getName(), nextStarted(start()));

        // On CDMA the network code is ignored as well, so no country is known and the policy is
        // shown.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        SplashActivity cdma = start();
        assertNull(nextStarted(cdma));
        assertEquals("Policy", cdma.getSupportActionBar().getTitle());
    }
}
