/*
 * Stand-in for the BASS audio library, a native audio engine that no registry here serves. It has
 * the library's names and signatures, for the members this app calls only. It opens 16-bit PCM WAV
 * files, keeps each handle's state (playing or paused, position, length, attributes, effects and
 * their parameters), moves a playing channel's position on with SystemClock.uptimeMillis() and
 * stops it at the end, reads backwards when a reverse channel says so, and writes what a decoding
 * channel reads to a WAV file through BASSenc. It renders no pitch, tempo, reverb, EQ, flanger or
 * echo, and plays no sound: those attributes and parameters are only kept.
 */
package com.un4seen.bass;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BASS {

    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;

    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;

    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;

    public static class BASS_DX8_REVERB {
        public float fInGain;
        public float fReverbMix;
        public float fReverbTime;
        public float fHighFreqRTRatio;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix;
        public float fDepth;
        public float fFeedback;
        public float fFrequency;
        public int lWaveform;
        public float fDelay;
        public int lPhase;
    }

    public static class BASS_DX8_ECHO {
        public float fWetDryMix;
        public float fFeedback;
        public float fLeftDelay;
        public float fRightDelay;
        public boolean lPanDelay;
    }

    /**
     * A file stream holds the samples; a channel made on another (tempo, reverse) reads through it.
     */
    static final class Channel {
        int source;
        boolean decode;
        boolean freeSource;
        boolean reverseChannel;
        boolean backwards;
        byte[] data;
        int freq;
        int chans;
        long pos;
        int state = BASS_ACTIVE_STOPPED;
        long anchorPos;
        long anchorClock;
        final Map<Integer, Float> attributes = new HashMap<>();
        RandomAccessFile encoder;
        long encoded;
    }

    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static final Map<Integer, Integer> fxOwners = new HashMap<>();
    private static final Map<Integer, Object> fxParams = new HashMap<>();
    private static int nextHandle = 1;
    private static boolean initialized;

    /**
     * In this stub, init always succeeds and the device, freq and flags are ignored, unlike BASS,
     * which fails for an unavailable device or when it is already initialised.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        initialized = true;
        return true;
    }

    public static synchronized boolean BASS_Free() {
        for (Integer handle : new ArrayList<>(channels.keySet())) {
            BASS_StreamFree(handle);
        }
        initialized = false;
        return true;
    }

    /**
     * In this stub, any existing file counts as a loaded plugin and gets a new handle, while BASS
     * actually loads the library and returns 0 if it is not a valid plugin.
     */
    public static synchronized int BASS_PluginLoad(String file, int flags) {
        return new File(file).isFile() ? nextHandle++ : 0;
    }

    public static synchronized boolean BASS_PluginFree(int handle) {
        return true;
    }

    /**
     * Opens the whole of a 16-bit PCM WAV file; 0 for a missing file or another format.
     */
    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) {
            return 0;
        }
        Channel channel = new Channel();
        try {
            // This stub ignores offset and length, unlike BASS, which reads only that part of the
            // file, and BASS also opens formats such as MP3 and OGG.
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(file).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            if (wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
                return 0;
            }
            int bits = 0;
            for (int at = 12; at + 8 <= wav.limit(); ) {
                int id = wav.getInt(at);
                int size = Math.min(wav.getInt(at + 4), wav.limit() - at - 8);
                if (id == 0x20746d66) {
                    if (wav.getShort(at + 8) != 1) {
                        return 0;
                    }
                    channel.chans = wav.getShort(at + 10);
                    channel.freq = wav.getInt(at + 12);
                    bits = wav.getShort(at + 22);
                } else if (id == 0x61746164) {
                    channel.data = new byte[size];
                    wav.position(at + 8);
                    wav.get(channel.data);
                }
                at += 8 + size + (size & 1);
            }
            if (bits != 16 || channel.data == null || channel.chans <= 0) {
                return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        channel.decode = (flags & BASS_STREAM_DECODE) != 0;
        return add(channel);
    }

    static synchronized int createOn(int source, int flags, boolean reverseChannel) {
        Channel from = channels.get(source);
        if (from == null || !from.decode) {
            return 0;
        }
        Channel channel = new Channel();
        channel.source = source;
        channel.decode = (flags & BASS_STREAM_DECODE) != 0;
        channel.freeSource = (flags & BASS_FX.BASS_FX_FREESOURCE) != 0;
        channel.reverseChannel = reverseChannel;
        channel.backwards = reverseChannel;
        return add(channel);
    }

    static synchronized int sourceOf(int handle) {
        Channel channel = channels.get(handle);
        return channel == null ? 0 : channel.source;
    }

    private static int add(Channel channel) {
        int handle = nextHandle++;
        channels.put(handle, channel);
        return handle;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel channel = channels.remove(handle);
        if (channel == null) {
            return false;
        }
        fxOwners.values().removeIf(owner -> owner == handle);
        fxParams.keySet().removeIf(fx -> !fxOwners.containsKey(fx));
        if (channel.encoder != null) {
            try {
                channel.encoder.seek(0);
                channel.encoder.write(wavHeader(stream(channel), channel.encoded));
                channel.encoder.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (channel.freeSource) {
            BASS_StreamFree(channel.source);
        }
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = channels.get(handle);
        if (channel == null || channel.decode) {
            return false;
        }
        update(channel);
        Channel stream = stream(channel);
        if (restart) {
            stream.pos = backwards(channel) ? stream.data.length : 0;
        }
        channel.state = BASS_ACTIVE_PLAYING;
        anchor(channel);
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel channel = channels.get(handle);
        if (channel == null || update(channel) != BASS_ACTIVE_PLAYING) {
            return false;
        }
        channel.state = BASS_ACTIVE_PAUSED;
        return true;
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Channel channel = channels.get(handle);
        return channel == null ? BASS_ACTIVE_STOPPED : update(channel);
    }

    /**
     * The mode is ignored here and the length is always in bytes, while BASS also answers other
     * modes such as BASS_POS_MUSIC_ORDER.
     */
    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel channel = channels.get(handle);
        return channel == null ? -1 : stream(channel).data.length;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return -1;
        }
        update(channel);
        return stream(channel).pos;
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return false;
        }
        Channel stream = stream(channel);
        if (pos < 0 || pos > stream.data.length) {
            return false;
        }
        update(channel);
        stream.pos = pos - pos % (2L * stream.chans);
        anchor(channel);
        return true;
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return -1;
        }
        Channel stream = stream(channel);
        return pos / (2.0 * stream.chans * stream.freq);
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return -1;
        }
        Channel stream = stream(channel);
        return Math.round(pos * stream.freq) * 2L * stream.chans;
    }

    /**
     * This stub accepts any attribute number and stores its value, while BASS rejects an attribute
     * the channel does not have.
     */
    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return false;
        }
        if (attrib == BASS_FX.BASS_ATTRIB_REVERSE_DIR && channel.reverseChannel) {
            for (Channel at : channels.values()) {
                update(at);
            }
            channel.backwards = value < 0;
            for (Channel at : channels.values()) {
                anchor(at);
            }
        }
        channel.attributes.put(attrib, value);
        return true;
    }

    /**
     * In this stub the type and priority are ignored and only a handle is recorded, while BASS
     * applies the chosen effect to the channel's sample data.
     */
    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return 0;
        }
        int fx = nextHandle++;
        fxOwners.put(fx, handle);
        return fx;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Integer owner = fxOwners.get(fx);
        if (owner == null || owner != handle) {
            return false;
        }
        fxOwners.remove(fx);
        fxParams.remove(fx);
        return true;
    }

    /**
     * Keeps the parameters of an effect that is set; they change nothing that is read.
     */
    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        if (!fxOwners.containsKey(handle) || params == null) {
            return false;
        }
        fxParams.put(handle, params);
        return true;
    }

    /**
     * Reads up to length bytes of a decoding channel into the buffer, backwards where the chain
     * says so; -1 at the end. What is read is also written to the channel's encoder.
     */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        // The length here is only a byte count, while BASS also reads flags such as
        // BASS_DATA_FLOAT or the FFT modes from its high bits.
        Channel channel = channels.get(handle);
        if (channel == null || !channel.decode) {
            return -1;
        }
        Channel stream = stream(channel);
        int frame = 2 * stream.chans;
        boolean backwards = backwards(channel);
        long left = backwards ? stream.pos : stream.data.length - stream.pos;
        int count = (int) Math.min(left, Math.min(length, buffer.capacity())) / frame * frame;
        if (count <= 0) {
            return -1;
        }
        byte[] out = new byte[count];
        if (backwards) {
            for (int i = 0; i < count; i += frame) {
                System.arraycopy(stream.data, (int) stream.pos - i - frame, out, i, frame);
            }
            stream.pos -= count;
        } else {
            System.arraycopy(stream.data, (int) stream.pos, out, 0, count);
            stream.pos += count;
        }
        ByteBuffer target = buffer.duplicate();
        target.clear();
        target.put(out);
        if (channel.encoder != null) {
            try {
                channel.encoder.write(out);
                channel.encoded += count;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    static synchronized int startEncoder(int handle, String file) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return 0;
        }
        try {
            RandomAccessFile encoder = new RandomAccessFile(file, "rw");
            encoder.setLength(0);
            encoder.write(wavHeader(stream(channel), 0));
            channel.encoder = encoder;
            channel.encoded = 0;
            return nextHandle++;
        } catch (IOException e) {
            return 0;
        }
    }

    private static byte[] wavHeader(Channel stream, long dataSize) {
        int frame = 2 * stream.chans;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x46464952).putInt((int) (36 + dataSize)).putInt(0x45564157);
        header.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) stream.chans);
        header.putInt(stream.freq).putInt(stream.freq * frame).putShort((short) frame).putShort((short) 16);
        header.putInt(0x61746164).putInt((int) dataSize);
        return header.array();
    }

    private static Channel stream(Channel channel) {
        while (channel.data == null) {
            channel = channels.get(channel.source);
        }
        return channel;
    }

    private static boolean backwards(Channel channel) {
        boolean backwards = false;
        for (Channel at = channel; at != null; at = channels.get(at.source)) {
            backwards |= at.backwards;
        }
        return backwards;
    }

    private static void anchor(Channel channel) {
        if (channel.state == BASS_ACTIVE_PLAYING) {
            channel.anchorPos = stream(channel).pos;
            channel.anchorClock = SystemClock.uptimeMillis();
        }
    }

    /**
     * Moves a playing channel's position on with the clock and stops it at either end.
     */
    private static int update(Channel channel) {
        if (channel.state != BASS_ACTIVE_PLAYING) {
            return channel.state;
        }
        Channel stream = stream(channel);
        int frame = 2 * stream.chans;
        long moved = (SystemClock.uptimeMillis() - channel.anchorClock) * stream.freq / 1000 * frame;
        boolean backwards = backwards(channel);
        long pos = backwards ? channel.anchorPos - moved : channel.anchorPos + moved;
        if (backwards ? pos <= 0 : pos >= stream.data.length) {
            pos = Math.max(0, Math.min(pos, stream.data.length));
            channel.state = BASS_ACTIVE_STOPPED;
        }
        stream.pos = pos;
        return channel.state;
    }
}
