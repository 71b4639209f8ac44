/*
 * Stand-in for the ad SDK's AdRequest (the SDK is not served here). There is no ad server: a
 * request only carries its network extras, and building one logs them under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdRequest {
    static final String TAG = "Ads";

    private final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }

    public static final class Builder {
        private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getSimpleName(), extras);
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest(new LinkedHashMap<>(networkExtras));
            Log.i(TAG, "built " + request);
            return request;
        }
    }
}
