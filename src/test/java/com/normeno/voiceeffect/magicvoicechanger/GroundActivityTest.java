/*
 * Robolectric tests that drive GroundActivity's recording screen through button clicks. setUp
 * grants the storage and microphone permissions and registers storage stats. It also installs a
 * fake microphone that fills each read with the current value of sample, and a media provider that
 * accepts every insert. Each test then checks the timer text, the activity started next, the
 * written WAV data and the values inserted into the media store.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

@RunWith(RobolectricTestRunner.class)
public class GroundActivityTest {

    /** Each sample the microphone gives is this value; the test changes it around a pause. */
    private final AtomicInteger sample = new AtomicInteger(1);
    private ActivityController<GroundActivity> controller;
    private GroundActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Plenty of available blocks, so a take may start; tooLittleFreeStorageStartsNoTake
        // registers only 100 to get the opposite.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The 2 ms sleep paces the fake microphone. Because filling happens after it, a
                // read in progress when sample changes may carry either value.
                sleep(2);
                Arrays.fill(data, offset, offset + size, (short) sample.get());
                return size;
            }
        });
        // The device's media store, which still takes a file path as the row's data.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Hands back a row URI so the insert looks successful; the tests read the inserted
                // values from ShadowContentResolver's insert statements.
                return ContentUris.withAppendedId(uri, 1);
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // setup drives the activity through create, start and resume before each test.
        controller = Robolectric.buildActivity(GroundActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recordPauseResumeStopWritesTheWavAndOpensTheEffectScreen() throws Exception {
        TextView time = activity.findViewById(R.id.recording_time);
        click(R.id.recording_button);
        Waits.until(() -> time.getText().toString().equals("00:02"));

        click(R.id.play_pause_button);
        // Samples read while paused carry 2, so any 2 in the file shows that a paused read was
        // written.
        sample.set(2);
        sleep(1300);
        // Idling the main looper runs the timer updates queued during the sleep; the text must
        // still read 00:02, so the timer stopped with the pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", time.getText().toString());

        sample.set(3);
        // The 20 ms lets reads already filled with 2 return and be dropped while still paused, so
        // only 3s can be written after resuming.
        sleep(20);
        click(R.id.play_pause_button);
        Waits.until(() -> time.getText().toString().equals("00:03"));
        click(R.id.recording_button);

        // Stopping opens SoundEffectActivity with the WAV path under KEY_PATH_AUDIO.
        Intent effect = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundEffectActivity.class.getName(), effect.getComponent().getClassName());
        File wav = new File(effect.getStringExtra("KEY_PATH_AUDIO"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SoundEffect"), wav.getParentFile());
        assertTrue(wav.getName().matches("Record_.*\\.wav"));

        ByteBuffer bytes = TestWav.read(wav);
        int last = 1;
        // From byte 44, past the header, each 16-bit sample must repeat the last one or jump once
        // from 1 to 3. The first sample must therefore be 1, and the check below requires the last
        // to be 3.
        for (int at = 44; at < bytes.limit(); at += 2) {
            int value = bytes.getShort(at);
            assertTrue("samples read while paused were written", value == last || last == 1 && value == 3);
            last = value;
        }
        assertEquals(3, last);

        // The first media store insert must carry the file path as its DATA column, and the
        // activity's duration field must be back to 0.
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(wav.getAbsolutePath(), saved.getAsString(MediaStore.Audio.Media.DATA));
        assertEquals(0, activity.duration);
    }

    @Test
    public void theSavedDurationLeavesPausedTimeOut() {
        click(R.id.recording_button);
        // 300 ms recorded, 600 ms paused, then 300 ms recorded: about 600 ms should be saved. The
        // upper bound of 1000 fails if the paused 600 ms were counted.
        sleep(300);
        click(R.id.play_pause_button);
        sleep(600);
        click(R.id.play_pause_button);
        sleep(300);
        click(R.id.recording_button);

        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        long duration = saved.getAsLong(MediaStore.Audio.Media.DURATION);
        assertTrue("duration " + duration, duration >= 600 && duration < 1000);
    }

    @Test
    public void destroyingTheScreenMidTakeEndsTheTakeAndTheTimer() throws Exception {
        TextView time = activity.findViewById(R.id.recording_time);
        click(R.id.recording_button);
        Waits.until(() -> time.getText().toString().equals("00:02"));

        controller.pause().stop().destroy();
        // The file length right after destroy is the baseline. After 1300 ms and an idle main
        // looper, neither the length nor the timer may have moved, and no effect screen may have
        // been started.
        long length = TestWav.read(activity.outFileAudio).limit();
        sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", time.getText().toString());
        assertEquals(length, activity.outFileAudio.length());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tooLittleFreeStorageStartsNoTake() {
        // Only 100 available blocks: the click must show the toast, leave the pause button
        // disabled and create no SoundEffect folder, whose list() would then be null.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        click(R.id.recording_button);

        assertEquals("Out of memory", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.play_pause_button).isEnabled());
        assertNull(new File(Environment.getExternalStorageDirectory(), "SoundEffect").list());
    }
}
