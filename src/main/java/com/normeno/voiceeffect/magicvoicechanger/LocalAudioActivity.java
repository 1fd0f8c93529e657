/*
 * Lists the audio files found on the device and plays one at a time through a single MediaPlayer,
 * which is also handed to the AudioAdapter. onCreate builds the views, then setUp wires the
 * adapter, sends its row clicks to onClickPlayPause and starts the permission check. Once storage
 * permission is granted, updateEmptyState loads and sorts the files on a background thread and
 * hands them to the adapter. Playback state is kept twice, in the field state and in the adapter,
 * and clicks, lifecycle callbacks and audio focus changes update them. Focus is requested in
 * onResume and given up in onPause when held, and the player is released in onDestroy.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.adapter.AudioAdapter;
import com.normeno.voiceeffect.magicvoicechanger.ads.banner.BannerUtils;
import com.normeno.voiceeffect.magicvoicechanger.ads.interstitial.InterstialListner;
import com.normeno.voiceeffect.magicvoicechanger.ads.interstitial.InterstitialUtils;
import com.normeno.voiceeffect.magicvoicechanger.model.AudioPojo;
import com.normeno.voiceeffect.magicvoicechanger.utils.CommonUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.Utils;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own focus listener, so the same object goes to the API 26+ AudioFocusRequest
 * and to the older requestAudioFocus call.
 */
public class LocalAudioActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    private RelativeLayout mainView;
    private LinearLayout topHeader;
    private ImageView ivBack;
    private TextView tvHeader;
    private View viewBorder;
    private RecyclerView rcvAudio;

    private static final long TIME_DELAY = 1000;
    /**
     * Tags the storage permission request; onRequestPermissionsResult ignores results carrying any
     * other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 2731;
    /**
     * Created with the activity and shared with the adapter; it is reset before each new track and
     * released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public AudioAdapter audioAdapter;
    /**
     * Set only when a focus loss pauses playback, so a later AUDIOFOCUS_GAIN resumes what the loss
     * paused and not a pause the user chose.
     */
    private boolean resumeWhenGainAudioFocus;
    /**
     * Last known outcome of requesting or abandoning focus; onPause abandons focus only while this
     * is true.
     */
    private boolean mAudioFocusGranted;
    /**
     * Built lazily by getAudioFocusRequest and reused after that.
     */
    private AudioFocusRequest audioFocusRequest;


    /**
     * When true at onResume it is cleared and the permission check and load run again.
     */
    public boolean isGoToAppSettings;
    /**
     * Sort order for the loaded list: 1 name ascending, 2 name descending, 3 date ascending, 4
     * date descending; any other value keeps the order returned by the device query. onDestroy
     * saves it under "SORT_STATE_I".
     */
    public int stateSort = 1;
    /**
     * The activity's own playback state, used by onClickPlayPause and updateTimePlayer; onPause
     * sets it to idle while the adapter keeps its own state.
     */
    public int state = AudioAdapter.STATE_IDLE;
    private RelativeLayout adContainer;
    /**
     * The order matters: the interstitial must exist before a back press can show it, and initView
     * must run before the banner load and setUp, which use the views it finds.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the status and navigation bars, which
        // is why the padding is added at the end of onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
        setContentView(R.layout.activity_local_audio);
        interstitial= new InterstitialUtils(this);
        initView();
        BannerUtils.loadBannerAd(this, adContainer);
        setUp();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack();
            }
        });
        mainView.setPadding(0, getStatusBarHeight(), 0, getNavigationBarHeight());
    }
    /**
     * Looks up the platform dimension by name; an id of 0 means it was not found, and the height
     * is then 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getStatusBarHeight for the navigation bar, again giving 0 when the dimension
     * is missing.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    /**
     * A tap on another row selects it, resets the player and prepares that row's file; a tap on
     * the selected row toggles. For example, with row 3 playing, tapping row 3 pauses it, tapping
     * it again resumes it, and tapping row 5 resets the player and starts preparing row 5.
     */
    public void onClickPlayPause(int pos) {

        if (audioAdapter.selectPosition != pos) {
            this.audioAdapter.setSelectPosition(pos);
            // setDataSource is only allowed on an idle MediaPlayer, so without the reset the
            // second selection would throw IllegalStateException.
            mediaPlayer.reset();
            playMusic(this.audioAdapter.getSelectedPosition());
        } else {
            switch (this.state) {
                // Idle and pausing both break out of the switch and reach the start steps after
                // it.
                case AudioAdapter.STATE_IDLE:
                    break;
                case AudioAdapter.STATE_PLAYING:
                    this.state = AudioAdapter.STATE_PAUSING;
                    this.mediaPlayer.pause();
                    this.audioAdapter.setState(AudioAdapter.STATE_PAUSING);
                    // Returning here keeps the pause branch from falling through to the start
                    // steps.
                    return;
                case AudioAdapter.STATE_PAUSING:
                    break;
                default:
                    return;
            }
            this.state = AudioAdapter.STATE_PLAYING;
            this.mediaPlayer.start();
            this.audioAdapter.setState(AudioAdapter.STATE_PLAYING);
            updateTimePlayer();
        }
    }
    /**
     * Points the player at the file path of the row at pos and prepares it asynchronously; only
     * the prepared callback starts playback and marks both states as playing. An IOException from
     * setDataSource is printed and nothing starts.
     */
    private void playMusic(int pos) {
        try {
            mediaPlayer.setDataSource(audioAdapter.audioList.get(pos).getaPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public final void onPrepared(MediaPlayer mp) {
                    LocalAudioActivity.this.state = AudioAdapter.STATE_PLAYING;
                    LocalAudioActivity.this.mediaPlayer.start();
                    LocalAudioActivity.this.audioAdapter.setState(AudioAdapter.STATE_PLAYING);
                    LocalAudioActivity.this.updateTimePlayer();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Runnable updateSeekBar = new Runnable() {
        public final void run() {
            LocalAudioActivity.this.updateTimePlayer();
        }
    };

    /**
     * Reads the current position only when the player exists, the activity state is playing and
     * the player itself reports playing.
     */
    public void updateTimePlayer() {
        boolean checkPlayer = false;
        try {
            if (!(this.mediaPlayer == null || this.state != AudioAdapter.STATE_PLAYING || !this.mediaPlayer.isPlaying())) {
                checkPlayer = true;
            }
        } catch (Exception e) {
            // isPlaying can throw, for example on a released player; the exception is printed and
            // checkPlayer stays false.
            e.printStackTrace();
        }
        if (checkPlayer) {
            int currentDuration = this.mediaPlayer.getCurrentPosition();
        }
    }
    /**
     * Formats a duration as mm:ss, or hh:mm:ss when there is at least one hour. Values of 500 ms
     * or less are shown as one second. Leftover milliseconds above 500 round the seconds up:
     * 61,700 ms becomes "01:02" and 3,725,000 ms becomes "01:02:05". The rounding comes before
     * the split, so 59,600 ms carries into the minutes and reads "01:00".
     */
    public String convertMillisecondsToMinForm(long millis) {
        if (millis <= 500) {
            millis = 1000;
        }
        millis += (millis % 1000) > 500 ? 1000 : 0;
        int hours = (int) (millis / (3600 * 1000));
        long remaining = millis % (3600 * 1000);

        int minute = (int) (remaining / (60 * 1000));
        remaining = remaining % (60 * 1000);

        int second = (int) (remaining / 1000);

        String stringHour = (hours < 10 ? "0" + hours : "" + hours);
        String stringMinute = (minute < 10 ? "0" + minute : "" + minute);
        String stringSecond = (second < 10 ? "0" + second : "" + second);

        // The hour part is dropped while it formats as "00", and an hour count of 100 or more
        // prints in full: 360,000,000 ms gives "100:00:00".
        return (!stringHour.equals("00") ? stringHour + ":" : "") + stringMinute + ":" + stringSecond;
    }
    /**
     * Sets the stream type, creates the adapter over the shared player, registers the row actions,
     * attaches the adapter and only then starts loading, so the loaded list always reaches an
     * adapter that is already attached.
     */
    public void setUp() {

        // The stream type must be set before the player is prepared, which is why it happens here
        // before any track is chosen.
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        audioAdapter = new AudioAdapter(
                this, mediaPlayer,
                new AudioAdapter.Callback() {
                    public void OnItemClick(int pos) {
                        onClickPlayPause(pos);
                        // For a newly selected row the player is not playing yet, so
                        // updateTimePlayer does nothing here; onPrepared calls it again once
                        // playback starts.
                        if (LocalAudioActivity.this.audioAdapter.selectPosition == pos && LocalAudioActivity.this.state == AudioAdapter.STATE_PLAYING) {
                            updateTimePlayer();
                        }
                    }
                });
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioAdapter.setOnActionListener(new AudioAdapter.OnActionListener() {
            public void changeSelectCount() {
            }

            public void onPlay() {
                // The screen is kept awake only between the adapter's play and pause events.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            public void onPause() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            public void onLongClickItem() {
            }

            public void onClickMore(int pos, AudioPojo item) {
            }

            public void onClickEditEffect(int pos, AudioPojo item) {
                // Opens the effect screen with the file path under "KEY_PATH_AUDIO";
                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance in
                // the task.
                Intent i = new Intent(LocalAudioActivity.this,
                        SoundEffectActivity.class);
                i.putExtra("KEY_PATH_AUDIO", item.getaPath());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        rcvAudio.setAdapter(audioAdapter);
        checkPermissionAndGetData();
    }

    /**
     * Both read and write must be granted; if either is missing, requestPermission asks for both.
     */
    private boolean checkPermission() {
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    public void checkPermissionAndGetData() {
        if(checkPermission()) {
            // The load waits for an idle handler, so it runs only once the main looper has no
            // pending work; returning false removes the handler after its single run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                public boolean queueIdle() {
                    updateEmptyState();
                    return false;
                }
            });
        }
        else
            requestPermission();
    }

    private void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * The request is built once and cached, so abandonAudioFocusRequest receives the same object
     * that was requested.
     */
    private AudioFocusRequest getAudioFocusRequest() {
        if (this.audioFocusRequest == null) {
            this.audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).setOnAudioFocusChangeListener(this).build();
        }
        return this.audioFocusRequest;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void registerAudioFocusChange() {
        // API 26+ uses the cached AudioFocusRequest and older versions the listener and stream
        // form. Granted sets the flag, failed clears it, and any other result leaves it unchanged.
        int res = 0;

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            res = audioManager.requestAudioFocus(getAudioFocusRequest());
        } else {
            res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void unregisterAudioFocusChange() {
        int res = 0;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            res = audioManager.abandonAudioFocusRequest(this.audioFocusRequest);
        } else {
            res = audioManager.abandonAudioFocus(this);
        }
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    /**
     * Sends the header arrow through onBackPressed, so both exits share the interstitial step.
     */
    public void onClickBack() {
        this.onBackPressed();
    }
    InterstitialUtils interstitial;
    @Override
    public void onBackPressed() {
        Toast.makeText(this,"please wait",Toast.LENGTH_SHORT).show();
        interstitial.show(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                finish();
            }

            @Override
            public void onAdFailedClick() {
                finish();
            }

            @Override
            public void onAdInstallClick() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean readAccepted =  grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (readAccepted && writeAccepted) {
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public final boolean queueIdle() {
                            LocalAudioActivity.this.updateEmptyState();
                            return false;
                        }
                    });
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Queries the device's audio through CommonUtils and sorts it in doInBackground, then hands
     * the list to the adapter and shows the RecyclerView in onPostExecute on the main thread.
     * THREAD_POOL_EXECUTOR runs the task on the pool instead of the serial default executor.
     */
    public void updateEmptyState() {
        new AsyncTask<Void, Void, List<AudioPojo>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public List<AudioPojo> doInBackground(Void... voids) {
                List<AudioPojo> listAudio = CommonUtils.getAllAudioFromDevice(LocalAudioActivity.this);
                // The sort runs here, off the main thread, using the value stateSort holds when
                // the task runs.
                switch (LocalAudioActivity.this.stateSort) {
                    case 1:
                        Collections.sort(listAudio, AudioPojo.nameAscComparator);
                        break;
                    case 2:
                        Collections.sort(listAudio, AudioPojo.nameDescComparator);
                        break;
                    case 3:
                        Collections.sort(listAudio, AudioPojo.dateAscComparator);
                        break;
                    case 4:
                        Collections.sort(listAudio, AudioPojo.dateDescComparator);
                        break;
                }
                return listAudio;
            }

            protected void onPostExecute(List<AudioPojo> listAudio) {
                super.onPostExecute(listAudio);
                // A null list skips the adapter update, but the RecyclerView is still made
                // visible.
                if (listAudio != null) {
                    LocalAudioActivity.this.audioAdapter.set(listAudio);
                }
                LocalAudioActivity.this.rcvAudio.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Focus is requested on every resume. onPause pauses the player but does not change the
     * adapter's state, so a track that was playing when the screen left starts again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerAudioFocusChange();
        if (this.isGoToAppSettings) {
            this.isGoToAppSettings = false;
            checkPermissionAndGetData();
        }
        if (this.mediaPlayer != null && audioAdapter != null && this.audioAdapter.getState() == AudioAdapter.STATE_PLAYING) {
            this.mediaPlayer.start();
            this.audioAdapter.setState(AudioAdapter.STATE_PLAYING);
            this.audioAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumeWhenGainAudioFocus means a later focus gain cannot restart audio while
        // the screen is paused.
        this.state = AudioAdapter.STATE_IDLE;
        this.resumeWhenGainAudioFocus = false;
        if (this.mAudioFocusGranted) {
            unregisterAudioFocusChange();
        }
        if (this.mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
    @Override
    protected void onDestroy() {
        // After release the shared player can no longer be used, so the adapter is set to idle and
        // its rows refreshed, and the sort choice is saved.
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }

        if (this.audioAdapter != null) {
            this.audioAdapter.setState(AudioAdapter.STATE_IDLE);
            this.audioAdapter.notifyDataSetChanged();
        }
        Utils.setSharedPreference("SORT_STATE_I", this.stateSort, this);
    }

    /**
     * Either kind of transient loss (this includes can-duck, which pauses instead of lowering the
     * volume) or a full loss pauses a playing track and sets resumeWhenGainAudioFocus. Gain
     * resumes only when the adapter is pausing and that flag is set. IllegalStateException from
     * pause or start is ignored and the adapter state changes anyway; only the adapter's state is
     * updated here, not the field state.
     */
    public void onAudioFocusChange(int focusChange) {
        if (this.audioAdapter != null && mediaPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (this.audioAdapter.getState() == AudioAdapter.STATE_PLAYING) {
                        this.resumeWhenGainAudioFocus = true;
                        try {
                            this.mediaPlayer.pause();
                        } catch (IllegalStateException e) {
                        }
                        this.audioAdapter.setState(AudioAdapter.STATE_PAUSING);
                        return;
                    }
                    return;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (this.audioAdapter.getState() == AudioAdapter.STATE_PLAYING) {
                        this.resumeWhenGainAudioFocus = true;
                        try {
                            this.mediaPlayer.pause();
                        } catch (IllegalStateException e2) {
                        }
                        this.audioAdapter.setState(AudioAdapter.STATE_PAUSING);
                        return;
                    }
                    return;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (this.audioAdapter.getState() == AudioAdapter.STATE_PAUSING && this.resumeWhenGainAudioFocus) {
                        this.resumeWhenGainAudioFocus = false;
                        try {
                            this.mediaPlayer.start();
                        } catch (IllegalStateException e3) {
                        }
                        this.audioAdapter.setState(AudioAdapter.STATE_PLAYING);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Must run after setContentView and before anything touches these views.
     */
    private void initView(){
        mainView = findViewById(R.id.main_view);
        topHeader = findViewById(R.id.top_header);
        ivBack = findViewById(R.id.iv_back);
        tvHeader = findViewById(R.id.tv_header);
        viewBorder = findViewById(R.id.view_border);
        rcvAudio = findViewById(R.id.rcv_audio);
        adContainer = findViewById(R.id.ad_container) ;

    }






}
