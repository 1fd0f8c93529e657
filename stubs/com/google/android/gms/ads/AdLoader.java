/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves; an ad service is not
 * rebuilt. It never fills: every load reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the
 * main looper, and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports no fill later on the main looper; the native ad listener is never called.
     */
    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> adListener);
    }

    public static class Builder {

        private AdListener adListener;

        /**
         * Context and ad unit id are ignored; the real builder uses them.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
