/*
 * Stand-in for the ad SDK's banner view (the SDK is not served here). There is no ad server: the
 * view stays blank and each request is logged under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i(AdRequest.TAG, "banner requests " + request);
    }
}
