package com.normeno.voiceeffect.magicvoicechanger.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One buffer of 16-bit mono samples read from the microphone.
 */
public class AudioChunk {

    private final short[] samples;

    public AudioChunk(short[] samples) {
        this.samples = samples;
    }

    /**
     * The samples as little-endian 16-bit PCM, the byte order of a WAV file.
     */
    public byte[] toBytes() {
        // Two bytes per sample: 1024 samples give 2048 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    public int maxAmplitude() {
        int max = 0;
        for (short sample : samples) {
            // The int cast comes before abs, so -32768 yields 32768 instead of overflowing; the
            // result lies in 0..32768.
            max = Math.max(max, Math.abs((int) sample));
        }
        return max;
    }
}
