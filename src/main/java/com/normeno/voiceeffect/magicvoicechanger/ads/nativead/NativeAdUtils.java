/*
 * Requests one native ad through the Google Mobile Ads AdLoader and builds its view in code. Both
 * callbacks run after loadNativeAd has returned. On success, a UnifiedNativeAdView replaces
 * whatever the container held; it holds a vertical column with the headline, plus the body when
 * isLarge. On failure, the container is emptied and hidden.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.nativead;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdUtils {

    /**
     * Requests one native ad and shows it in the container, with its body text when isLarge; with
     * no ad the container shows nothing.
     */
    public static void loadNativeAd(final Activity activity, final RelativeLayout container, final boolean isLarge) {
        AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        LinearLayout content = new LinearLayout(activity);
                        content.setOrientation(LinearLayout.VERTICAL);
                        adView.addView(content);
                        TextView headline = new TextView(activity);
                        headline.setText(ad.getHeadline());
                        content.addView(headline);
                        // Registering the text view as the headline asset lets the SDK tie clicks
                        // on it to the ad.
                        adView.setHeadlineView(headline);
                        if (isLarge) {
                            TextView body = new TextView(activity);
                            body.setText(ad.getBody());
                            content.addView(body);
                            adView.setBodyView(body);
                        }
                        // Bound after the asset views are set, so the SDK sees the headline and,
                        // when present, the body.
                        adView.setNativeAd(ad);
                        // Clearing first means a repeated load replaces an earlier ad instead of
                        // stacking a second one.
                        container.removeAllViews();
                        container.addView(adView);
                        // Needed because an earlier failed load may have left the container GONE.
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
