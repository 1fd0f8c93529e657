/*
 * Stand-in for the BASSenc add-on of the BASS audio library (see BASS.java). Only BASS_ENCODE_PCM
 * is served: what BASS_ChannelGetData reads from the channel is written to a WAV file, whose sizes
 * are completed when the channel is freed. No command-line encoder is run and proc is not called.
 */
package com.un4seen.bass;

public class BASSenc {

    public static final int BASS_ENCODE_PCM = 64;
    public static final int BASS_ENCODE_AUTOFREE = 0x40000;

    public interface ENCODEPROC {
    }

    public static int BASS_Encode_Start(int handle, String file, int flags, ENCODEPROC proc, Object user) {
        if ((flags & BASS_ENCODE_PCM) == 0) {
            return 0;
        }
        return BASS.startEncoder(handle, file);
    }
}
