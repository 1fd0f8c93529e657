/*
 * Checks the saved-audio screen against files written into the SoundEffect folder on external
 * storage. The screen should list the WAV files with the durations the media framework reports,
 * play and pause a row on tap, pass a row's path to SoundEffectActivity and finish on back. The
 * test writes two WAVs and a text file and registers their durations with the metadata shadow. It
 * then reads the screen's private player by reflection to follow its state.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

@RunWith(RobolectricTestRunner.class)
public class MyAudioActivityTest {

    @Test
    public void listsSavedAudioPlaysItAndOpensTheEffectScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SoundEffect");
        // 44100 and 88200 samples are one and two seconds at 44100 Hz; the listed times come from
        // the metadata registered below, not from these files.
        File first = TestWav.write(new File(folder, "Drunk1.wav"), 44100);
        TestWav.write(new File(folder, "Record_2.wav"), 88200);
        // A non-audio file in the same folder, so a count of two shows it is left out.
        new File(folder, "notes.txt").createNewFile();
        // The device's part: what its media framework reads of each file.
        ShadowMediaMetadataRetriever.addMetadata(first.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Durations are in milliseconds: 1000 and 2000 are expected to read 00:01 and 00:02.
        ShadowMediaMetadataRetriever.addMetadata(new File(folder, "Record_2.wav").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Every data source the player is given gets a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        MyAudioActivity activity = Robolectric.buildActivity(MyAudioActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_audio);
        // Waiting for position 1 ensures both rows are bound before either is read.
        Waits.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Drunk1.wav", ((TextView) row.findViewById(R.id.tv_effect)).getText().toString());
        assertEquals("00:01", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("00:02", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_time)).getText().toString());

        // The player is private, so reflection reads the instance the activity plays through.
        Field field = MyAudioActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(activity));
        // Tapping the whole row plays it, and a second tap pauses it.
        row.performClick();
        Waits.until(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), player.getDataSource());
        row.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        // The effect button sends the row's absolute path under KEY_PATH_AUDIO.
        row.findViewById(R.id.iv_effect).performClick();
        Intent effect = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), effect.getStringExtra("KEY_PATH_AUDIO"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
