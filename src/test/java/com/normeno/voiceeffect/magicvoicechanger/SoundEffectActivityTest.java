/*
 * Checks the effect screen opened on a recording. It shows the effects in a three-column grid,
 * plays one at a time through its DBMediaPlayer, stops on destroy, writes an effect to a WAV file
 * on download, and leaves when the path is missing. setUp clears the shared effect list and writes
 * a fresh recording. open builds the screen and stores the controller, activity and grid that the
 * cell and player helpers read. playingCount sums the effects' playing flags to show that only one
 * is active.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.bass.DBMediaPlayer;
import com.normeno.voiceeffect.magicvoicechanger.data.TotalDataManager;
import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectActivityTest {

    /**
     * 22050 samples at 44100 Hz is half a second of audio, short enough to end during the
     * one-second idle in the first test.
     */
    private static final int SAMPLES = 22050;

    private File recording;
    private ActivityController<SoundEffectActivity> controller;
    private SoundEffectActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton's list means the effects checked come from this test's screen.
        TotalDataManager.getInstance().setListEffectPojos(null);
        recording = TestWav.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav"), SAMPLES);
    }

    private SoundEffectActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundEffectActivity.class);
        // A null path leaves the extra out entirely, as the last test needs.
        if (path != null) {
            intent.putExtra("KEY_PATH_AUDIO", path);
        }
        controller = Robolectric.buildActivity(SoundEffectActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.recycler_view);
        return activity;
    }

    private View cell(int position, int id) {
        // The grid binds only holders near the visible area, so scrolling first lets later cells
        // be found.
        grid.scrollToPosition(position);
        Waits.until(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private DBMediaPlayer player() throws Exception {
        // dbMedia is private, so reflection reads the player the activity holds at call time.
        Field field = SoundEffectActivity.class.getDeclaredField("dbMedia");
        field.setAccessible(true);
        return (DBMediaPlayer) field.get(activity);
    }

    private static int playingCount(List<EffectPojo> effects) {
        int count = 0;
        for (EffectPojo effect : effects) {
            count += effect.isPlaying() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tappingAnEffectPlaysItAloneAndTappingAgainPauses() throws Exception {
        open(recording.getAbsolutePath());
        // The adapter is set once effects load, which can finish after setup returns.
        Waits.until(() -> grid.getAdapter() != null);
        List<EffectPojo> effects = TotalDataManager.getInstance().getListEffectPojos();
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        cell(0, R.id.ic_sound_effect).performClick();
        assertTrue(effects.get(0).isPlaying() && player().isPlaying());
        // Tapping a second effect moves playback to it, so exactly one flag stays on.
        cell(1, R.id.ic_sound_effect).performClick();
        assertTrue(effects.get(1).isPlaying() && player().isPlaying());
        assertEquals(1, playingCount(effects));

        // Tapping the playing effect again clears its flag and stops the player.
        cell(1, R.id.ic_sound_effect).performClick();
        assertFalse(effects.get(1).isPlaying() || player().isPlaying());

        cell(1, R.id.ic_sound_effect).performClick();
        // Idling one second outlasts the half-second recording, so playback completes and clears
        // every flag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, playingCount(effects));
        assertFalse(player().isPlaying());
    }

    @Test
    public void theSystemDestroyingTheScreenStopsThePreview() throws Exception {
        open(recording.getAbsolutePath());
        Waits.until(() -> grid.getAdapter() != null);
        cell(0, R.id.ic_sound_effect).performClick();
        DBMediaPlayer preview = player();
        assertTrue(preview.isPlaying());

        // Destroying the screen must stop the preview player it held.
        controller.pause().stop().destroy();
        assertFalse(preview.isPlaying());
    }

    @Test
    public void downloadWritesTheEffectToAWavFile() throws Exception {
        open(recording.getAbsolutePath());
        Waits.until(() -> grid.getAdapter() != null);
        // Position 6 is a reversed effect in the loaded list, as the next assertion checks.
        int drunk = 6;
        EffectPojo effect = TotalDataManager.getInstance().getListEffectPojos().get(drunk);
        assertTrue(effect.isReverse());

        cell(drunk, R.id.download).performClick();
        // Saving runs in the background, and the Success toast marks its end.
        Waits.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(effect.isDownloaded());
        assertEquals("DOWNLOADED", ((TextView) cell(drunk, R.id.download)).getText().toString());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SoundEffect").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Drunk\\d+\\.wav"));
        ByteBuffer wav = TestWav.read(saved[0]);
        // The data chunk must hold 22050 two-byte samples, 44100 bytes after the 44-byte header.
        assertEquals(SAMPLES * 2, wav.limit() - 44);
        for (int i = 0; i < SAMPLES; i++) {
            // Reversed output puts the recording's last sample first: sample 0 holds 22049 and
            // sample 22049 holds 0.
            assertEquals((short) (SAMPLES - 1 - i), wav.getShort(44 + 2 * i));
        }
    }

    @Test
    public void aMissingFileOrNoPathLeaves() {
        // A path to no file is expected to toast and finish.
        open(recording.getAbsolutePath() + ".gone");
        assertEquals("File not found exception", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // With no path extra the screen finishes as well.
        assertTrue(open(null).isFinishing());
    }
}
