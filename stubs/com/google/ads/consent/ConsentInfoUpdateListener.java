/*
 * Stand-in for the ad-consent SDK's ConsentInfoUpdateListener (the SDK is not served here).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
