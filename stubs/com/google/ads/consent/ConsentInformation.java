/*
 * Stand-in for the ad-consent SDK's ConsentInformation (the SDK is not served here). There is no
 * consent server: the status is the one last chosen on the consent form in this process, UNKNOWN
 * at first, and the location is unknown; only a test's own call may set either. Updates are
 * answered on the main looper.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static ConsentInformation instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean requestLocationInEeaOrUnknown = true;

    private ConsentInformation(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ConsentInformation(appContext);
        }
        return instance;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        mainHandler.post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher id given");
                return;
            }
            for (String publisherId : publisherIds) {
                if (publisherId == null || publisherId.trim().isEmpty()) {
                    listener.onFailedToUpdateConsentInfo("Blank publisher id");
                    return;
                }
            }
            listener.onConsentInfoUpdated(consentStatus);
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public void setRequestLocationInEeaOrUnknown(boolean requestLocationInEeaOrUnknown) {
        this.requestLocationInEeaOrUnknown = requestLocationInEeaOrUnknown;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
