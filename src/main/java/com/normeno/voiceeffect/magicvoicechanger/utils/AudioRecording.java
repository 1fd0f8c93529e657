/*
 * startRecording asks the listener for a target file, opens the microphone and the file, and
 * writes a WAV header with zero sizes. It then starts a worker that reads sample buffers, appends
 * each through writeAction and passes it to the listener. pauseRecord and resumeRecord only flip a
 * flag under writeLock, so buffers read while paused are dropped. stopRecordingWithoutCB ends the
 * worker, closes the file and rewrites the header with the real data size, so the header's sizes
 * are right only after a stop.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Records the microphone (mono, 16-bit PCM, 44100 Hz) into a WAV file on a worker thread.
 */
public class AudioRecording {

    private static final int SAMPLE_RATE = 44100;
    /**
     * 44 bytes: the RIFF header, a 16-byte fmt chunk and the data chunk header.
     */
    private static final int HEADER_SIZE = 44;

    private final WriteAction writeAction = new WriteAction.Default();
    /**
     * Guards paused and each write, so once pauseRecord returns, no further buffer is written
     * until resumeRecord.
     */
    private final Object writeLock = new Object();
    private OnAudioRecordListener listener;
    private AudioRecord audioRecord;
    private Thread worker;
    private File file;
    private OutputStream outputStream;
    /**
     * Written only by the worker; stopRecordingWithoutCB reads it after join, which makes the
     * worker's last value visible.
     */
    private long dataSize;
    private volatile boolean recording;
    private boolean paused;

    public void setOnAudioRecordListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Asks the listener for the file, then records into it until stopRecording.
     */
    public void startRecording() {
        if (recording || listener == null) {
            return;
        }
        File target = listener.onAudioStartRecord();
        if (target == null) {
            return;
        }
        // getMinBufferSize returns a negative code on error, and the floor of 4096 bytes covers
        // that case too; 4096 bytes hold 2048 samples.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Fails, for instance, when the microphone can't be used; nothing has been opened yet, so
        // releasing the recorder is all that's needed.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            // Placeholder header with zero sizes, rewritten once the data size is known.
            outputStream.write(wavHeader(0));
        } catch (IOException e) {
            e.printStackTrace();
            record.release();
            return;
        }
        // State is stored only after every step has succeeded, so a failed start leaves
        // isRecording false.
        file = target;
        audioRecord = record;
        dataSize = 0;
        paused = false;
        recording = true;
        audioRecord.startRecording();
        short[] buffer = new short[bufferSize / 2];
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    if (read == 0) {
                        continue;
                    }
                    // The copy is trimmed to the samples read and no longer shares the buffer that
                    // the next read overwrites.
                    AudioChunk chunk = new AudioChunk(Arrays.copyOf(buffer, read));
                    synchronized (writeLock) {
                        if (paused) {
                            continue;
                        }
                        try {
                            writeAction.execute(chunk, outputStream);
                            // Two bytes per 16-bit sample, e.g. 2048 samples add 4096.
                            dataSize += read * 2L;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    listener.onAudioRecordRunning(chunk);
                }
            }
        }, "AudioRecording");
        worker.start();
    }

    public void pauseRecord() {
        synchronized (writeLock) {
            if (!recording || paused) {
                return;
            }
            paused = true;
        }
        listener.onAudioRecordPaused();
    }

    public void resumeRecord() {
        synchronized (writeLock) {
            if (!recording || !paused) {
                return;
            }
            paused = false;
        }
        listener.onAudioRecordResumed();
    }

    public void stopRecording() {
        if (recording) {
            stopRecordingWithoutCB();
            listener.onAudioRecordStopped();
        }
    }

    /**
     * Ends the worker and completes the WAV header, without telling the listener.
     */
    public void stopRecordingWithoutCB() {
        if (!recording) {
            return;
        }
        // The worker sees the cleared flag after its current read; join then makes sure no write
        // overlaps the close below.
        recording = false;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        try {
            outputStream.close();
            // Opening at offset 0 overwrites just the first 44 bytes with the final sizes, e.g. 1
            // s of audio gives a data size of 88200 and a RIFF size of 88236.
            try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                wav.write(wavHeader(dataSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }
}
