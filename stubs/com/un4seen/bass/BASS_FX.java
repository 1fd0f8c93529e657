/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (see BASS.java). Tempo and reverse
 * channels read through their source; a reverse channel reads backwards while its direction is
 * BASS_FX_RVS_REVERSE, as it is when made. Tempo and pitch are kept, not rendered.
 */
package com.un4seen.bass;

public class BASS_FX {

    public static final int BASS_FX_FREESOURCE = 0x10000;

    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;

    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;

    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return BASS.createOn(chan, flags, false);
    }

    public static int BASS_FX_ReverseCreate(int chan, float dec_block, int flags) {
        // dec_block is ignored; BASS_FX decodes blocks of that length.
        return BASS.createOn(chan, flags, true);
    }

    public static int BASS_FX_TempoGetSource(int chan) {
        return BASS.sourceOf(chan);
    }
}
