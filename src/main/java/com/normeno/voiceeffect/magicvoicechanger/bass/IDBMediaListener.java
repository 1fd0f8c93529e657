package com.normeno.voiceeffect.magicvoicechanger.bass;

/**
 * Bass Callbacks call when media complete playing or error
 */
public interface IDBMediaListener {

    /**
     * Called once playback ends normally.
     */
    void onMediaCompletion();

    void onMediaError();
}
