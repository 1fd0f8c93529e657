/*
 * Manages an AdMob interstitial. The constructor starts loading an ad and sets the loaded flag
 * when it arrives. show either displays that ad at once or, if it has not arrived, shows a loading
 * dialog and requests a fresh ad. In that waiting path a 10-second timeout races the load, and
 * whichever finishes first decides what the caller hears. The outcome reaches the caller through
 * the InterstialListner passed to show, which the ad callbacks read from the shared field.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.normeno.voiceeffect.magicvoicechanger.ads.dialog.LoadingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialUtils {

    Context context;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    public InterstialListner interstialListner;

    public static final String TAG = "InterstialUtils";

    /**
     * Set only by the constructor's listener, and cleared by show after displaying the ad. Nothing
     * here preloads another ad, so every later show call takes the waiting path.
     */
    boolean loaded = false;

    public InterstitialUtils(Context mcontext) {
        this.context = mcontext;
        loaded = false;

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mcontext);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // isLoaded confirms the ad is ready before the flag lets show skip the waiting
                // path.
                if (mInterstitialAd.isLoaded()) {
                    loaded = true;
                }
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad " + i);
            }
        });
    }

    public void show(final InterstialListner interstialListner) {

        this.interstialListner = interstialListner;


        if (!loaded) {
            // Uses a one-element array because the anonymous Runnable and AdListener can only
            // capture effectively final locals. The timeout sets it to false so that late load
            // results are ignored.
            final boolean[] beforeTimeout = {true};
            final Dialog dialog = new LoadingDialog(context);
            dialog.show();

            // Handler() binds to the calling thread's Looper, so show must run on a thread that
            // has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beforeTimeout[0] = false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // After 10000 ms with no load or failure, the caller is told the ad closed so
                    // its flow can continue.
                    InterstitialUtils.this.interstialListner.onAdCloseClick();
                }
            }, 10000);

            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            mInterstitialAd.loadAd(adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Passing null removes every pending callback on this handler, which cancels
                    // the timeout so it cannot also report a close.
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // If the timeout already fired, the caller has moved on, so the late ad is not
                    // shown.
                    if (beforeTimeout[0]) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                    Log.e(TAG, "onAdLoaded");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (InterstitialUtils.this.interstialListner != null) {
                        InterstitialUtils.this.interstialListner.onAdCloseClick();
                    }

                    Log.e(TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // A failure after the timeout is not passed on, because the caller has
                    // already been told the ad closed.
                    if (beforeTimeout[0] && InterstitialUtils.this.interstialListner != null) {
                        InterstitialUtils.this.interstialListner.onAdFailedClick();
                    }

                    Log.e(TAG, "onAdFailedToLoad");
                }
            });
        } else {
            Log.e("ShowInterstial", "Ad is showing");
            mInterstitialAd.show();

            // Replacing the constructor's listener sends close and failure events to the listener
            // given to this call.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.e(TAG, "onAdLoaded");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (InterstitialUtils.this.interstialListner != null) {
                        InterstitialUtils.this.interstialListner.onAdCloseClick();
                    }

                    Log.e(TAG, "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    if (InterstitialUtils.this.interstialListner != null) {
                        InterstitialUtils.this.interstialListner.onAdFailedClick();
                    }

                    Log.e(TAG, "onAdFailedToLoad");
                }
            });
            // Clearing the flag keeps a later call from showing the same ad again.
            loaded = false;
        }
    }
}
