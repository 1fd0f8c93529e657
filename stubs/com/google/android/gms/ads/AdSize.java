/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves; an ad service is not
 * rebuilt. It never fills: every load reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the
 * main looper, and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        // Fixed height 50; the SDK's adapts.
        return new AdSize(width, 50);
    }
}
