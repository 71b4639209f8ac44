/*
 * Stand-in for the ad SDK's AdMob adapter (the SDK is not served here): only its class names the
 * network extras of an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
