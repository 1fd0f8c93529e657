/*
 * Exercises DBMediaPlayer directly on a 4410-sample WAV. It covers effects added and then removed
 * with null or false, reversed playback from end to start with a completion callback, and
 * initMediaToSave on a missing file. setUp initialises BASS before the player prepares the file,
 * so each test starts with a prepared channel.
 */
package com.normeno.voiceeffect.magicvoicechanger.bass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.normeno.voiceeffect.magicvoicechanger.TestWav;
import com.un4seen.bass.BASS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DBMediaPlayerTest {

    private DBMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // BASS must be set up before prepareAudio opens the file.
        BASS.BASS_Init(-1, 44100, 0);
        // 4410 samples at 44100 Hz is 0.1 s, or 8820 bytes of 16-bit mono data.
        File wav = TestWav.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.wav"), 4410);
        player = new DBMediaPlayer(wav.getAbsolutePath());
        player.prepareAudio();
    }

    @Test
    public void nullOrFalseRemovesEachEffect() {
        player.setAudioReverb(new float[]{-6, 1200, 0.5f});
        player.setAudioEQ(new float[]{1700, 12, 15});
        player.setFlangerEffect(true);
        player.setAudioEcho(true);
        // Handles are taken before removal; a non-zero handle shows each effect was attached.
        int[] effects = {player.reverbFx, player.eqFx, player.flangerFx, player.echoFx};
        for (int fx : effects) {
            assertNotEquals(0, fx);
        }

        player.setAudioReverb(null);
        player.setAudioEQ(null);
        player.setFlangerEffect(false);
        player.setAudioEcho(false);
        for (int fx : effects) {
            // Removing an effect that is already gone returns false, so true here would mean the
            // setter left it on the channel.
            assertFalse("effect " + fx + " is still on the channel", BASS.BASS_ChannelRemoveFX(player.channel, fx));
        }
    }

    @Test
    public void reversePlaysFromTheEndAndCompletesAtTheStart() {
        boolean[] completed = {false};
        player.setOnDBMediaListener(new IDBMediaListener() {
            @Override
            public void onMediaCompletion() {
                completed[0] = true;
            }

            @Override
            public void onMediaError() {
            }
        });
        player.setReverse(true);
        player.startAudio();
        assertTrue(player.isPlaying());
        // Reverse playback starts at the end of the data: 4410 samples times two bytes is 8820.
        assertEquals(8820, BASS.BASS_ChannelGetPosition(player.channel, BASS.BASS_POS_BYTE));

        // After 50 ms of a 100 ms clip, the position should sit between the ends with no
        // completion yet.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        long position = BASS.BASS_ChannelGetPosition(player.channel, BASS.BASS_POS_BYTE);
        assertTrue(position > 0 && position < 8820 && !completed[0]);

        // Another 100 ms takes the total past the clip's length, so completion has fired and the
        // position is back at 0.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(completed[0]);
        assertEquals(0, BASS.BASS_ChannelGetPosition(player.channel, BASS.BASS_POS_BYTE));
    }

    @Test
    public void initMediaToSaveIsFalseForAMissingFile() {
        assertFalse(new DBMediaPlayer("/no/such/file.wav").initMediaToSave());
    }
}
