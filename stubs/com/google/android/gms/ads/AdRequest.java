/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves; an ad service is not
 * rebuilt. It never fills: every load reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the
 * main looper, and nothing is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
