package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Makes and reads the mono 16-bit 44100 Hz WAV files the tests use; sample i holds the value i.
 */
public final class TestWav {

    /**
     * Writes the standard 44-byte WAV header followed by sample i = (short) i, little-endian, and
     * creates the parent folders. Past 32767 the cast wraps, so 44100 samples end with negative
     * values.
     */
    public static File write(File file, int samples) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts every byte after the first 8: 36 header bytes plus 2 per sample.
        wav.putInt(0x46464952).putInt(36 + samples * 2).putInt(0x45564157);
        wav.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1);
        // The byte rate of 88200 is 44100 Hz × 2 bytes per frame. Block align is 2 and the sample
        // width is 16 bits.
        wav.putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16);
        wav.putInt(0x61746164).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) i);
        }
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** Reads a file whose RIFF and data sizes match its length, as 16-bit mono PCM at 44100 Hz. */
    public static ByteBuffer read(File file) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x46464952, wav.getInt(0));
        // Both size fields must match the real length, so a writer that never fills in its sizes
        // fails here.
        assertEquals(wav.limit() - 8, wav.getInt(4));
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(0x61746164, wav.getInt(36));
        assertEquals(wav.limit() - 44, wav.getInt(40));
        return wav;
    }
}
