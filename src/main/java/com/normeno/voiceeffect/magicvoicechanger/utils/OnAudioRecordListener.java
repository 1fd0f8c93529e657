package com.normeno.voiceeffect.magicvoicechanger.utils;

import java.io.File;

/**
 * Callbacks of AudioRecording. Start, pause, resume and stop are called on the thread that asked
 * for them; onAudioRecordRunning is called on the recording thread.
 */
public interface OnAudioRecordListener {

    /**
     * Returns the file to record into, or null to record nothing.
     */
    File onAudioStartRecord();

    /**
     * Runs on the recording thread, so UI work must be posted to the main thread; it fires only
     * for chunks that were written.
     */
    void onAudioRecordRunning(AudioChunk audioChunk);

    void onAudioRecordPaused();

    void onAudioRecordResumed();

    void onAudioRecordStopped();
}
