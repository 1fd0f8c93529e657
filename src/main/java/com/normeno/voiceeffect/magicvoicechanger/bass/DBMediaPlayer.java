/*
 * Expected order: construct with a path, then open with prepareAudio to play or initMediaToSave to
 * export. Next set pitch, tempo, direction and effects, then play and pause or call saveToFile,
 * and finally releaseAudio. The int fields hold BASS handles, with 0 meaning none; each effect is
 * added to the tempo stream once and afterwards only gets new parameters. While playing, a
 * main-thread Handler polls every 50 ms and tells the listener when playback stops by itself.
 */
package com.normeno.voiceeffect.magicvoicechanger.bass;

import android.os.Handler;
import android.os.Looper;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;

import java.nio.ByteBuffer;

/**
 * Plays or exports one audio file through BASS: a decoding file stream, a BASS_FX reverse stream
 * on it and a BASS_FX tempo stream on that, which carries pitch, tempo and the DX8 effects.
 * Positions and durations are in ms. BASS must be initialised first.
 */
public class DBMediaPlayer {

    private static final long COMPLETION_CHECK_MS = 50;

    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDBMediaListener listener;
    /**
     * Tempo stream at the top of the chain; 0 before opening, after a failed open and after
     * releaseAudio.
     */
    int channel;
    int reverbFx;
    int eqFx;
    int flangerFx;
    int echoFx;
    private boolean reverse;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            int active = BASS.BASS_ChannelIsActive(channel);
            if (active == BASS.BASS_ACTIVE_PLAYING) {
                handler.postDelayed(this, COMPLETION_CHECK_MS);
            } else if (active == BASS.BASS_ACTIVE_STOPPED && listener != null) {
                listener.onMediaCompletion();
            }
        }
    };

    public DBMediaPlayer(String path) {
        this.path = path;
    }

    public void setOnDBMediaListener(IDBMediaListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the file for playback.
     */
    public void prepareAudio() {
        // A failed open leaves channel at 0, and startAudio then reports onMediaError.
        channel = createChain(0);
    }

    /**
     * Opens the file for export only; false when it can't be opened.
     */
    public boolean initMediaToSave() {
        channel = createChain(BASS.BASS_STREAM_DECODE);
        return channel != 0;
    }

    private int createChain(int flags) {
        // The lower two streams always decode, as BASS_FX sources must; only the top one takes the
        // caller's flags.
        int stream = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
        if (stream == 0) {
            return 0;
        }
        // 2f is the block length in seconds that BASS_FX decodes when playing backwards. With
        // FREESOURCE on each stage, freeing the top stream frees the whole chain, and freeing a
        // half-built chain on failure frees the file stream too.
        int reversed = BASS_FX.BASS_FX_ReverseCreate(stream, 2f,
                BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        if (reversed == 0) {
            BASS.BASS_StreamFree(stream);
            return 0;
        }
        BASS.BASS_ChannelSetAttribute(reversed, BASS_FX.BASS_ATTRIB_REVERSE_DIR, BASS_FX.BASS_FX_RVS_FORWARD);
        int tempo = BASS_FX.BASS_FX_TempoCreate(reversed, flags | BASS_FX.BASS_FX_FREESOURCE);
        if (tempo == 0) {
            BASS.BASS_StreamFree(reversed);
        }
        return tempo;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        // The direction lives on the reverse stream, which is the tempo stream's source.
        BASS.BASS_ChannelSetAttribute(BASS_FX.BASS_FX_TempoGetSource(channel), BASS_FX.BASS_ATTRIB_REVERSE_DIR,
                reverse ? BASS_FX.BASS_FX_RVS_REVERSE : BASS_FX.BASS_FX_RVS_FORWARD);
    }

    public void setAudioPitch(int semitones) {
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, semitones);
    }

    public void setAudioRate(int tempoPercent) {
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, tempoPercent);
    }

    /**
     * values: mix dB, time ms, high-frequency ratio; null removes the reverb.
     */
    public void setAudioReverb(float[] values) {
        if (values == null) {
            reverbFx = removeFx(reverbFx);
            return;
        }
        BASS.BASS_DX8_REVERB params = new BASS.BASS_DX8_REVERB();
        params.fReverbMix = values[0];
        params.fReverbTime = values[1];
        params.fHighFreqRTRatio = values[2];
        reverbFx = setFx(reverbFx, BASS.BASS_FX_DX8_REVERB, params);
    }

    /**
     * values: centre Hz, bandwidth semitones, gain dB; null removes the equalizer.
     */
    public void setAudioEQ(float[] values) {
        if (values == null) {
            eqFx = removeFx(eqFx);
            return;
        }
        BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
        params.fCenter = values[0];
        params.fBandwidth = values[1];
        params.fGain = values[2];
        eqFx = setFx(eqFx, BASS.BASS_FX_DX8_PARAMEQ, params);
    }

    public void setFlangerEffect(boolean enabled) {
        if (!enabled) {
            flangerFx = removeFx(flangerFx);
            return;
        }
        BASS.BASS_DX8_FLANGER params = new BASS.BASS_DX8_FLANGER();
        params.fWetDryMix = 50;
        params.fDepth = 100;
        params.fFeedback = -50;
        params.fFrequency = 0.25f;
        params.lWaveform = 1;
        params.fDelay = 2;
        params.lPhase = 2;
        flangerFx = setFx(flangerFx, BASS.BASS_FX_DX8_FLANGER, params);
    }

    public void setAudioEcho(boolean enabled) {
        if (!enabled) {
            echoFx = removeFx(echoFx);
            return;
        }
        BASS.BASS_DX8_ECHO params = new BASS.BASS_DX8_ECHO();
        params.fWetDryMix = 50;
        params.fFeedback = 50;
        params.fLeftDelay = 300;
        params.fRightDelay = 300;
        echoFx = setFx(echoFx, BASS.BASS_FX_DX8_ECHO, params);
    }

    /**
     * Adds the effect only when it has no handle yet, so repeated calls retune one effect instead
     * of stacking copies; if adding fails, 0 is kept and the next call retries.
     */
    private int setFx(int fx, int type, Object params) {
        if (fx == 0) {
            fx = BASS.BASS_ChannelSetFX(channel, type, 0);
        }
        BASS.BASS_FXSetParameters(fx, params);
        return fx;
    }

    private int removeFx(int fx) {
        if (fx != 0) {
            BASS.BASS_ChannelRemoveFX(channel, fx);
        }
        return 0;
    }

    public boolean isPlaying() {
        return BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_PLAYING;
    }

    public int getDuration() {
        long length = BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE);
        // Bytes to seconds to ms, rounded up, e.g. 2.5003 s gives 2501 ms.
        return (int) Math.ceil(BASS.BASS_ChannelBytes2Seconds(channel, length) * 1000);
    }

    public void seekTo(int ms) {
        long length = BASS.BASS_ChannelGetLength(channel, BASS.BASS_POS_BYTE);
        long pos = BASS.BASS_ChannelSeconds2Bytes(channel, ms / 1000.0);
        // Clamped because getDuration rounds up, so a reversed start that seeks to it could
        // otherwise land past the end.
        BASS.BASS_ChannelSetPosition(channel, Math.min(pos, length), BASS.BASS_POS_BYTE);
    }

    /**
     * Resumes after pauseAudio; otherwise plays from the start, which is the end when reversed.
     */
    public void startAudio() {
        // Stopped means never played or played out, so playback begins at the start, or at the end
        // when reversed; a paused channel resumes in place because restart is false.
        if (BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_STOPPED) {
            seekTo(reverse ? getDuration() : 0);
        }
        handler.removeCallbacks(completionCheck);
        if (BASS.BASS_ChannelPlay(channel, false)) {
            handler.postDelayed(completionCheck, COMPLETION_CHECK_MS);
        } else if (listener != null) {
            listener.onMediaError();
        }
    }

    public void pauseAudio() {
        handler.removeCallbacks(completionCheck);
        BASS.BASS_ChannelPause(channel);
    }

    /**
     * Decodes the whole chain, with its effects, into a WAV file, then frees it.
     */
    public void saveToFile(String outPath) {
        seekTo(reverse ? getDuration() : 0);
        // PCM mode writes a WAV file, and AUTOFREE ends the encoder when the channel is freed. If
        // encoding can't start, nothing is read and the chain is still released.
        if (BASSenc.BASS_Encode_Start(channel, outPath, BASSenc.BASS_ENCODE_PCM | BASSenc.BASS_ENCODE_AUTOFREE,
                null, null) != 0) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(1 << 16);
            // Each read pulls up to 64 KiB of processed audio into the encoder until none is left,
            // so the whole file is rendered on the calling thread.
            while (BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity()) > 0) {
                buffer.clear();
            }
        }
        releaseAudio();
    }

    public void releaseAudio() {
        handler.removeCallbacks(completionCheck);
        if (channel != 0) {
            BASS.BASS_StreamFree(channel);
        }
        // Effects are freed with their stream; zeroing the handles keeps later calls away from
        // freed ones.
        channel = reverbFx = eqFx = flangerFx = echoFx = 0;
    }
}
