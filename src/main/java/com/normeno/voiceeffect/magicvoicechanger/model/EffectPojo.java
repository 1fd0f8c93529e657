/*
 * A mutable record of one effect. The constructor fixes its name, pitch, rate and image. Setters
 * fill the optional flanger, echo, reverse, reverb and eq settings, plus the playing and
 * downloaded flags used for screen state. The reverb and eq arrays are stored as given. Null means
 * the effect is off, the same value DBMediaPlayer's setAudioReverb and setAudioEQ take to remove
 * an effect.
 */
package com.normeno.voiceeffect.magicvoicechanger.model;

/**
 * One voice effect: pitch in semitones, rate as a tempo change in percent, and the optional
 * reverb [mix dB, time ms, high-frequency ratio] and eq [centre Hz, bandwidth semitones, gain dB].
 */
public class EffectPojo {

    private String id;
    private String name;
    private int pitch;
    /**
     * 0 leaves the tempo unchanged; e.g. 50 speeds it up by half.
     */
    private int rate;
    private int image;
    private boolean flanger;
    private boolean reverse;
    private boolean echo;
    private float[] reverb;
    private float[] eq;
    /**
     * Cleared for every effect at once by TotalDataManager.onResetState.
     */
    private boolean playing;
    private boolean downloaded;

    public EffectPojo(String id, String name, int pitch, int rate, int image) {
        this.id = id;
        this.name = name;
        this.pitch = pitch;
        this.rate = rate;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRate() {
        return rate;
    }

    public int getImage() {
        return image;
    }

    public boolean isFlanger() {
        return flanger;
    }

    public void setFlanger(boolean flanger) {
        this.flanger = flanger;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isEcho() {
        return echo;
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public float[] getReverb() {
        return reverb;
    }

    public void setReverb(float[] reverb) {
        this.reverb = reverb;
    }

    public float[] getEq() {
        return eq;
    }

    public void setEq(float[] eq) {
        this.eq = eq;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
