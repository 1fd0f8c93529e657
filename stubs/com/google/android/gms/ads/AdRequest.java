/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves; an ad service is not
 * rebuilt. It never fills: every load reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the
 * main looper, and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Tells the listener in place when the main looper comes to it that no ad came.
     */
    static void reportNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        /**
         * The tag is dropped; the real builder sends it with requests.
         */
        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
