/*
 * Builds an adaptive AdMob banner as wide as the screen, requests an ad for it and adds it to the
 * given RelativeLayout. loadBannerAd casts its context for getAdSize, so the context must be an
 * Activity.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BannerUtils {
    public static void loadBannerAd(Context context, RelativeLayout relativeLayout) {
        List<String> admoblist = new ArrayList<>();
        admoblist.add("YOUR_BANNER_AD_UNIT_ID");
        AdView mAdView = new AdView(context);

        mAdView.setAdSize(getAdSize((Activity) context));
        // With one entry in the list, nextInt(1) always yields index 0, so that single unit ID is
        // used.
        mAdView.setAdUnitId(admoblist.get(new Random().nextInt(admoblist.size())));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        relativeLayout.addView(mAdView);
    }

    private static AdSize getAdSize(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels. For example, 1080 px at density 3.0 gives
        // 360 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(context, adWidth);
    }
}
