/*
 * Drives the local-audio list screen under Robolectric, using three media store rows inserted
 * before each test. Each test grants or withholds storage, opens the screen and waits through
 * Waits.until for the adapter to fill. It then clicks row views or calls the activity's focus and
 * permission callbacks. Finally it checks the shadow MediaPlayer's state, the next started intent,
 * toasts or the saved preference. The open, row and player helpers share the activity and list
 * fields, so open must run before either of the others.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.model.AudioPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioActivityTest {

    /**
     * Both storage permissions: granted up front by the tests that expect a filled list, and
     * passed as the denied request in the last test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private LocalAudioActivity activity;
    private RecyclerView list;

    /** The device's part: a media store row and what its player knows of the file. */
    @Before
    public void addDeviceAudio() {
        // Inserted out of title order and with mixed case so the first test can check the
        // adapter's ordering: titles Zebra, alpha, Middle are expected back as alpha, Middle,
        // Zebra, which is alphabetical ignoring case.
        String[][] rows = {{"zebra.mp3", "audio/mpeg", "Zebra"}, {"alpha.wav", "audio/x-wav", "alpha"},
                {"middle.flac", "audio/flac", "Middle"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, row[0]);
            values.put(MediaStore.Audio.Media.MIME_TYPE, row[1]);
            values.put(MediaStore.Audio.Media.TITLE, row[2]);
            // Every row lasts 65000 ms, which the list is expected to show as 01:05 (65 s is 1 min
            // 5 s).
            values.put(MediaStore.Audio.Media.DURATION, 65000);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Gives every data source the shadow player is handed a 65000 ms duration and no
        // preparation delay, so playback can reach STARTED once the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    private void open() {
        // setup runs create, start and resume, so the screen is showing before the list view is
        // looked up.
        activity = Robolectric.buildActivity(LocalAudioActivity.class).setup().get();
        list = activity.findViewById(R.id.rcv_audio);
    }

    private View row(int position, int id) {
        // A holder exists only after the adapter is filled and laid out on the main looper, so
        // this polls instead of assuming the row is bound.
        Waits.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private ShadowMediaPlayer player() {
        // Reads the adapter's own player field at call time, so it follows whichever player the
        // adapter holds.
        return shadowOf(activity.audioAdapter.mediaPlayer);
    }

    @Test
    public void listsPlaysPausesSwitchesAndOpensTheEffectScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        open();
        // The list fills off the main thread, so the count is polled while the looper drains.
        Waits.until(() -> activity.audioAdapter.getItemCount() == 3);
        List<String> names = new ArrayList<>();
        for (AudioPojo pojo : activity.audioAdapter.getDataList()) {
            names.add(pojo.getaName());
        }
        assertEquals("[alpha, Middle, Zebra]", names.toString());
        assertEquals("01:05", ((android.widget.TextView) row(0, R.id.tv_time)).getText().toString());
        // Runs pending layout so the list's measured height reflects the finished screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the list has room under the banner", list.getHeight() > 0);
        // Paths are read back from the adapter so the player's data source and the effect intent
        // can be compared with them.
        String alpha = activity.audioAdapter.getDataItem(0).getaPath();
        String middle = activity.audioAdapter.getDataItem(1).getaPath();

        row(0, R.id.iv_pause_play).performClick();
        Waits.until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(alpha), player().getDataSource());
        // A second tap on the playing row pauses rather than restarting.
        row(0, R.id.iv_pause_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        // Tapping another row switches the player to that row's path and starts it.
        row(1, R.id.iv_pause_play).performClick();
        Waits.until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(middle), player().getDataSource());

        // A transient loss pauses, and the following gain resumes the same track.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        // The effect button hands the row's path to the effect screen under KEY_PATH_AUDIO.
        row(1, R.id.iv_effect).performClick();
        Intent effect = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(middle, effect.getStringExtra("KEY_PATH_AUDIO"));
    }

    @Test
    public void focusLossesPauseAndOnlyTheirGainResumes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        open();
        Waits.until(() -> activity.audioAdapter.getItemCount() == 3);
        row(0, R.id.iv_pause_play).performClick();
        Waits.until(() -> player().getState() == ShadowMediaPlayer.State.STARTED);

        // Both ducking and full loss are expected to pause, and each is followed by a gain that
        // resumes.
        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS}) {
            activity.onAudioFocusChange(loss);
            assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
            activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        }

        // After the user pauses, a focus gain must leave playback paused.
        row(0, R.id.iv_pause_play).performClick();
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    @Test
    public void backFinishesAfterTheInterstitialAndDestroySavesTheSort() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<LocalAudioActivity> controller = Robolectric.buildActivity(LocalAudioActivity.class).setup();
        activity = controller.get();
        // A non-default sort value, so the saved preference can only match if destroy wrote it.
        activity.stateSort = 3;
        activity.findViewById(R.id.iv_back).performClick();
        // The back tap is expected to show a dialog first and not finish until that dialog has run
        // its course.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !activity.isFinishing());
        Waits.until(activity::isFinishing);

        controller.pause().stop().destroy();
        // getInt falls back to 0, so a missing key fails against 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SORT_STATE_I", 0));
    }

    @Test
    public void deniedStorageToastsAndListsNothing() {
        // Storage is not granted here; the denial below is expected to show a toast and leave the
        // adapter empty.
        open();
        activity.onRequestPermissionsResult(2731, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.audioAdapter.getItemCount());
    }
}
