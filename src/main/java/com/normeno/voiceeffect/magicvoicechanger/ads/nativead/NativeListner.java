/*
 * Declares one callback, onAdFailed, for signalling an ad failure.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.nativead;

public interface NativeListner {
    void onAdFailed();
}
