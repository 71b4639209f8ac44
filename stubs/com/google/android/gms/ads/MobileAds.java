/*
 * Stand-in for the ad SDK's MobileAds (the SDK is not served here). There is no ad server to
 * reach, so initializing does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
