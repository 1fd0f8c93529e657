/*
 * Callbacks through which InterstitialUtils.show reports how an interstitial ended.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.interstitial;

public interface InterstialListner {
    void onAdInstallClick();
    void onAdFailedClick();
    void onAdCloseClick();
}
