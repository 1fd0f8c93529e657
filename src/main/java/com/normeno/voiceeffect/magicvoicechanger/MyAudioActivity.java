/*
 * Lists every .wav file directly inside the SoundEffect folder of external storage, sorted by
 * path, in a vertical RecyclerView, and plays the tapped one. loadSongs fills songs before the
 * adapter is built, so the adapter is handed the full list. The adapter's play callback routes
 * each tap to onClickPlayPause. One MediaPlayer serves the whole screen: it is reset for each new
 * song, paused in onPause and released in onDestroy, after which it must not be used.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.adapter.MyAudioAdapter;
import com.normeno.voiceeffect.magicvoicechanger.model.SongPojo;
import com.normeno.voiceeffect.magicvoicechanger.utils.CommonUtils;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the .wav files this app saved in the SoundEffect folder and plays one at a time; a row's
 * effect icon opens the effect screen (MyAudioAdapter does that itself).
 */
public class MyAudioActivity extends AppCompatActivity {

    /**
     * Created with the activity and never replaced; once onDestroy has released it, no further
     * call may reach it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<SongPojo> songs = new ArrayList<>();
    /**
     * Compared by reference in onClickPlayPause, so only the very same SongPojo object counts as
     * the current song; null until the first tap.
     */
    private SongPojo selectedSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_audio);
        ImageView ivBack = findViewById(R.id.iv_back);
        RecyclerView rcvAudio = findViewById(R.id.rcv_audio);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadSongs();
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvAudio.setAdapter(new MyAudioAdapter(this, songs, new MyAudioAdapter.OnGalleryListener() {
            @Override
            public void onPlayEffect(SongPojo songPojo) {
                onClickPlayPause(songPojo);
            }

            @Override
            public void onShareEffect(SongPojo songPojo) {
            }
        }));
    }

    private void loadSongs() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "SoundEffect").listFiles();
        // listFiles gives null when the folder does not exist or can't be read; the list then
        // stays empty.
        if (files == null) {
            return;
        }
        // File compares by path, and every entry shares the folder, so this orders by file name,
        // e.g. Record_a.wav before Record_b.wav.
        Arrays.sort(files);
        for (File file : files) {
            // Folders and other files are skipped; endsWith is case-sensitive, so a name ending in
            // .WAV is left out.
            if (file.isFile() && file.getName().endsWith(".wav")) {
                String path = file.getAbsolutePath();
                songs.add(new SongPojo(file.getName(), path, CommonUtils.getDurationOfFile(this, path)));
            }
        }
    }

    /**
     * A tap on the selected song toggles play and pause; a tap on another one plays it instead.
     */
    private void onClickPlayPause(SongPojo songPojo) {
        if (songPojo == selectedSong) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            return;
        }
        selectedSong = songPojo;
        // reset puts the player back in its idle state, the only state in which setDataSource is
        // allowed, whatever the previous song was doing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(songPojo.getPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Prepares off the UI thread; the listener above starts playback once the file is
            // ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; coming back does not resume, but a tap on the same song does.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
