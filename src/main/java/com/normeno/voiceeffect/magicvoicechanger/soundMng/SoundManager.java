package com.normeno.voiceeffect.magicvoicechanger.soundMng;

/**
 * Single shared sound manager of the app.
 */
public class SoundManager {

    /**
     * Created on first getInstance; the synchronized accessor gives every caller the same
     * instance.
     */
    private static SoundManager instance;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }
}
