/*
 * Stand-in for the ad SDK's InterstitialAd (the SDK is not served here). There is no ad server:
 * loading with an ad unit id makes a blank stand-in ad ready, without one it fails; showing a
 * ready ad uses it up, and the stand-in ad closes at once. Every callback is posted to the main
 * looper and reaches the listener set when it runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class InterstitialAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = adUnitId != null && !adUnitId.isEmpty();
        mainHandler.post(() -> loaded = valid);
        post(listener -> {
            if (valid) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(AdListener::onAdOpened);
        post(AdListener::onAdClosed);
    }

    private void post(Consumer<AdListener> callback) {
        mainHandler.post(() -> {
            if (adListener != null) {
                callback.accept(adListener);
            }
        });
    }
}
