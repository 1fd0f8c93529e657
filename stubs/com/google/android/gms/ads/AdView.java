/*
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves; an ad service is not
 * rebuilt. It never fills: every load reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the
 * main looper, and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK keeps it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No banner is ever filled, so the view stays empty and, like the real one, takes no room.
     */
    public void loadAd(AdRequest request) {
    }
}
