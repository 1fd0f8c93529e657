/*
 * Records voice takes from the microphone through AudioRecording and builds a record, pause,
 * resume and stop screen around it. The button handlers call onRecordEvent, onPausePlayEvent or
 * onRestartEvent, and these move a four-value state through changeToState, which starts, pauses,
 * resumes or stops the recorder and updates the buttons. The listener built in startRecording
 * creates the output file when a take begins. Once the take stops, the listener either registers
 * the file with MediaStore and opens SoundEffectActivity, or deletes it. Two clocks run side by
 * side: a one-second Timer drives the on-screen counter, while wall-clock spans are summed into
 * duration for the saved media entry. Recording is enabled only after read, write and record-audio
 * permissions are all granted.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normeno.voiceeffect.magicvoicechanger.ads.nativead.NativeAdUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.AudioChunk;
import com.normeno.voiceeffect.magicvoicechanger.utils.AudioRecording;
import com.normeno.voiceeffect.magicvoicechanger.utils.BarUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.CommonUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.MemoryUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.OnAudioRecordListener;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GroundActivity extends AppCompatActivity {
    /**
     * Values of state. STOP means no take is open, PLAY is a fresh take and RESUME is a take
     * continued after a pause; PLAY and RESUME are treated alike when time is counted.
     */
    private static final int TIME_STOP = 0;
    private static final int TIME_PLAY = 1;
    private static final int TIME_PAUSE = 2;
    private static final int TIME_RESUME = 3;
    /**
     * Matches the request made in requestPermission, so onRequestPermissionsResult can pick out
     * its own answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 2731;

    private RelativeLayout adContainer;

    private FrameLayout mainView;
    private TextView localMusic, myMusic;
    private AudioRecording recorder;
    private TextView recordingTime;
    /**
     * Each startTimerRecord creates a new one; stopTimerRecord cancels it but leaves the reference
     * set.
     */
    public Timer timer;

    /**
     * Seconds counted by the timer task while the take is running. It only feeds the on-screen
     * clock, is reset to 0 at each timer start and is kept apart from duration.
     */
    private int timeEllased;

    private ImageView playPauseButton, recordingButton, resetButton;

    /**
     * Current step of the take; it is written only at the end of changeToState, after the recorder
     * and buttons have been switched.
     */
    private int state = TIME_STOP;

    /**
     * Milliseconds of actual recording in the current take, summed by increaseTimeCount at each
     * pause and at stop, then written to MediaStore by saveAudioInfo.
     */
    public long duration;
    private TimerTask timerTask;
    /**
     * File of the current take; onAudioStartRecord sets it and clears it to null when the file
     * cannot be created.
     */
    public File outFileAudio;

    /**
     * Read in onAudioRecordStopped: true keeps and registers the file, false deletes it.
     */
    public boolean enableSaveFile = true;

    /**
     * Set when a take is stopped through changeToState; finishRecordAudio opens the effect screen
     * only when it is true.
     */
    private boolean isGoToEffect = false;
    /**
     * Wall-clock time in milliseconds at which the current running stretch began; set at start and
     * at resume.
     */
    public long startTime;
    /**
     * Period of the on-screen clock tick in milliseconds. Each tick adds one second to
     * timeEllased, so the two must agree.
     */
    private long TIME_DELAY = 1000;

    /**
     * True while paused. It is set by changeToState and by the recorder's pause and resume
     * callbacks, and the timer thread reads it to skip ticks.
     */
    public boolean pauseRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window draw under the status and navigation bars; initView pads mainView by
            // the bar heights so the controls are not hidden beneath them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_ground);
        // initView must run before setUp and the listeners below, because both use the views it
        // looks up.
        initView();
        setUp();

        recordingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordEvent();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPausePlayEvent();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRestartEvent();
            }
        });
        localMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iLocalMusic = new Intent(GroundActivity.this, LocalAudioActivity.class);
                iLocalMusic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iLocalMusic);
            }
        });

        myMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMyMusic = new Intent(GroundActivity.this, MyAudioActivity.class);
                iMyMusic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iMyMusic);
            }
        });
        NativeAdUtils.loadNativeAd(this,adContainer,true);
    }

    @Override
    protected void onDestroy() {
        // A take still running when the screen goes is ended here, which frees the microphone and
        // the timer; its file is completed but not saved or handed to the effect screen.
        stopRecordAudioWithoutCB();
        super.onDestroy();
    }

    /**
     * Starts with every control disabled and re-enables only the record button, and only when all
     * three permissions are held. Otherwise it makes a request, and onRequestPermissionsResult
     * calls this method again on success.
     */
    public void setUp() {
        resetButton.setEnabled(false);
        playPauseButton.setEnabled(false);
        recordingButton.setEnabled(false);
        boolean permissionGranted = checkPermission();
        if (permissionGranted) {
            recorder = new AudioRecording();

            recordingButton.setEnabled(true);
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        int readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        // All three must be granted; a single missing permission sends setUp down the request
        // path.
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED && recordPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(GroundActivity.this, new
                String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result, which Android returns when the request is interrupted, is ignored
            // and the controls stay disabled.
            if (grantResults.length > 0) {
                // The indexes follow the order of the array passed in requestPermission: read,
                // write, record audio.
                boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean recordAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (readAccepted && writeAccepted && recordAccepted) {
                    Toast.makeText(this, "Thank you!", Toast.LENGTH_SHORT).show();
                    setUp();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Record button handler. From STOP it starts a take unless storage is low; from any other
     * state it ends the take.
     */
    public void onRecordEvent() {
        switch (state) {
            case TIME_STOP:
                if (MemoryUtils.isInsufficientStorageAvailable()) {
                    Toast.makeText(this, "Out of memory", Toast.LENGTH_SHORT).show();
                } else {
                    // Marks the start of the first running stretch so increaseTimeCount can
                    // measure it.
                    startTime = (new Date()).getTime();
                    changeToState(TIME_PLAY);
                }
                break;

            case TIME_PLAY:
            case TIME_RESUME:
                // The running stretch since startTime is added before stopping. There is no break,
                // so control falls into the PAUSE case; a paused take skips the add because its
                // time was counted when it was paused.
                increaseTimeCount();
            case TIME_PAUSE:
                enableSaveFile = true;
                // Example: start at 0 ms, pause at 4000, resume at 10000 and stop at 13000 gives a
                // duration of 4000 + 3000 = 7000 ms.
                changeToState(TIME_STOP);
                break;
        }
    }


    /**
     * The reset button only pauses the take here: it adds the running stretch and moves to PAUSE.
     * It does nothing when no take is open or when stopRecordAudio has already dropped the
     * recorder.
     */
    public void onRestartEvent() {
        if (state != TIME_STOP && recorder != null) {
            switch (state) {
                case TIME_PLAY:
                case TIME_RESUME:
                    // The switch adds time only for the running states, so a second press while
                    // paused re-enters PAUSE without counting again.
                    increaseTimeCount();
            }
            changeToState(TIME_PAUSE);
        }
    }

    private void onPausePlayEvent() {
        // The choice rests on pauseRecord rather than state, so a pause reported by the recorder's
        // own callback also makes the next press resume.
        if (!pauseRecord) {
            switch (state) {
                case TIME_PLAY:
                case TIME_RESUME:
                    increaseTimeCount();
            }
            changeToState(TIME_PAUSE);
        } else {
            // A new running stretch starts here; the paused gap is never added to duration.
            startTime = (new Date()).getTime();
            changeToState(TIME_RESUME);
        }

    }


    /**
     * Cancels any earlier timer first, so an old task does not keep ticking alongside the new one.
     * The task runs on the Timer's own thread, once at once and then every TIME_DELAY ms.
     */
    public void startTimerRecord() {
        stopTimerRecord();

        // Hẹn giờ cập nhật lại thời lượng record sau mỗi 1 giây
        timeEllased = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped while paused, or while a recorder exists but reports it is not
                // recording, so the clock counts only recorded seconds.
                if (!pauseRecord) {
                    if (recorder == null || recorder.isRecording()) {
                        timeEllased++;
                        if (recordingTime != null) {
                            // Gọi đến hàm tạo runable của view để cập nhật lại UI, không được gọi hàm này ở thread khác để tránh lỗi
                            recordingTime.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Tính toán thờ gian trôi qua
                                    String time = miliSecondsToTimeString(timeEllased * 1000);
                                    if (recordingTime != null) {
                                        recordingTime.setText(time);
                                    }
                                }
                            });
                        } else if (timer != null) {
                            // With no label to update, the timer is stopped instead of ticking for
                            // nothing.
                            timer.cancel();
                        }
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, TIME_DELAY);
    }


    /**
     * Formats as MM:SS, or as HH:MM:SS once the hours are not 00, with each part zero-padded to
     * two digits. Example: 3725000 ms gives hours 1, remainder 125000, minutes 2, remainder 5000
     * and seconds 5, so 01:02:05; 65000 ms gives 01:05. Milliseconds below a whole second are
     * dropped.
     */
    public static String miliSecondsToTimeString(long milliSeconds) {
        int hours = (int) (milliSeconds / 3600000);
        long remaining_minutes = milliSeconds % 3600000;
        int minutes = (int) remaining_minutes / 60000;
        long remaining_seconds = remaining_minutes % 60000;
        int seconds = (int) (remaining_seconds / 1000);

        String temphours = (hours < 10) ? "0" + hours : "" + hours;
        String tempmin = (minutes < 10) ? "0" + minutes : "" + minutes;
        String tempsec = (seconds < 10) ? "0" + seconds : "" + seconds;
        return (!temphours.equals("00") ? temphours + ":" : "") + tempmin + ":" + tempsec;
    }


    /**
     * Adds the wall-clock time since startTime. It is called only when leaving PLAY or RESUME, so
     * each stretch is counted once.
     */
    private void increaseTimeCount() {
        duration = duration + (new Date()).getTime() - startTime;
    }

    /**
     * Applies a state change to the recorder and buttons, then stores the new state. It does not
     * measure time itself; callers add to duration before pausing or stopping.
     */
    public void changeToState(int newState) {

        long timeNow = (new Date()).getTime();

        switch (newState) {
            case TIME_STOP:
                // Set before stopRecordAudio, so it is already true if the stop callback reaches
                // finishRecordAudio.
                isGoToEffect = true;
                stopRecordAudio();
                pauseRecord = false;
                recordingButton.setImageResource(R.drawable.ic_recording_button);
                break;

            case TIME_PLAY:
                pauseRecord = false;
                // Goes through startRecording, whose listener creates the file and starts the
                // on-screen clock.
                startRecording();
                recordingButton.setImageResource(R.drawable.ic_recording_stop);
                playPauseButton.setImageResource(R.drawable.ic_pause_button);
                break;

            case TIME_PAUSE:
                // Set here as well as in the recorder's pause callback, so the timer thread stops
                // counting at once.
                pauseRecord = true;
                // Thực hiện pause record nếu đang record
                if (recorder != null) {
                    recorder.pauseRecord();
                }
                // Thay đổi trạng thái UI
                resetButton.setEnabled(true);
                playPauseButton.setSelected(true);
                recordingButton.setSelected(true);
                playPauseButton.setImageResource(R.drawable.ic_play_button);
                break;
            case TIME_RESUME:
                pauseRecord = false;

                // Thực hiện resume record nếu đang pause
                if (recorder != null) {
                    recorder.resumeRecord();
                }
                // Thay đổi trạng thái UI
                resetButton.setEnabled(true);
                playPauseButton.setSelected(false);
                recordingButton.setSelected(true);
                playPauseButton.setImageResource(R.drawable.ic_pause_button);
                break;
        }
        state = newState;
    }

    public void startRecording() {
        startRecordAudio(new OnAudioRecordListener() {

            // Time of the last amplitude read; 0 means no chunk has arrived yet in this take.
            private long currentStartTime = 0;

            @Override
            public File onAudioStartRecord() {

                currentStartTime = 0;
                // Each take gets a new path from CommonUtils, and the file is made here so it can
                // be returned to the recorder.
                outFileAudio = new File(CommonUtils.getNewRecordFilePath());
                outFileAudio.setReadable(true);
                outFileAudio.setWritable(true);
                // An existing file at the new path is not reused: control skips to the stop at the
                // end and returns null.
                if (!(outFileAudio.exists())) {
                    if (!outFileAudio.getParentFile().exists()) {
                        // If the folder cannot be made, the take is dropped: outFileAudio is
                        // cleared, the recorder is stopped and null is returned.
                        if (!outFileAudio.getParentFile().mkdirs()) {
                            outFileAudio = null;
                            stopRecordAudio();
                            Toast.makeText(GroundActivity.this, "Cannot create folders to save audio. Please try again", Toast.LENGTH_SHORT).show();
                            return null;
                        }
                    }
                    try {
                        // Only a newly created file enables pause and reset and starts the clock;
                        // returning it hands it to the recorder.
                        if (outFileAudio.createNewFile()) {
                            resetButton.setEnabled(true);
                            playPauseButton.setEnabled(true);
                            playPauseButton.setSelected(false);
                            recordingButton.setSelected(true);
                            recordingTime.setEnabled(true);
                            startTimerRecord();
                            return outFileAudio;
                        } else {
                            outFileAudio = null;
                            stopRecordAudio();
                            Toast.makeText(GroundActivity.this, "Cannot create file to save audio. Please try again", Toast.LENGTH_SHORT).show();
                            return null;
                        }
                    } catch (IOException ex) {
                        outFileAudio = null;
                        String msg = ex.getLocalizedMessage();
                        Toast.makeText(GroundActivity.this, "Error: " + msg + ". Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                stopRecordAudio();
                return null;
            }

            @Override
            public void onAudioRecordStopped() {
                resetButton.setEnabled(false);
                playPauseButton.setEnabled(false);
                recordingButton.setSelected(false);
                recordingTime.setEnabled(false);


                if (enableSaveFile) {
                    finishRecordAudio();
                } else {
                    // The file is removed only if one was made; a take whose file failed leaves
                    // outFileAudio null.
                    if (outFileAudio != null && outFileAudio.exists()) {
                        outFileAudio.delete();
                    }
                }

            }

            @Override
            public void onAudioRecordRunning(AudioChunk audioData) {
                // Reads the chunk's peak level at most about every 60 ms. On the first chunk
                // currentStartTime is 0, so deltaTime equals the whole clock value and the read
                // happens at once. Later chunks arriving 20 ms apart trigger a read on every third
                // chunk.
                long audioMaxAmplitude;
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - currentStartTime;
                if (currentStartTime == 0) {
                    currentStartTime = System.currentTimeMillis();
                }
                if (deltaTime >= 60) {
                    currentStartTime = System.currentTimeMillis();
                    audioMaxAmplitude = audioData.maxAmplitude();
                }

            }

            @Override
            public void onAudioRecordResumed() {
                pauseRecord = false;
            }

            @Override
            public void onAudioRecordPaused() {
                pauseRecord = true;

            }
        });
    }


    /**
     * Hàm bắt đầu thu âm
     */
    public void startRecordAudio(OnAudioRecordListener audioRecordListener) {
        // A second start while a take is running is ignored. The recorder is created here after
        // stopRecordAudio has dropped it, so every take after the first gets a new AudioRecording.
        if (recorder == null || !recorder.isRecording()) {
            if (recorder == null) {
                recorder = new AudioRecording();
            }
            recorder.setOnAudioRecordListener(audioRecordListener);
            recorder.startRecording();
        }
    }

    /**
     * Hàm kết thúc thu âm
     */
    public void stopRecordAudio() {
        stopTimerRecord();
        // Kiểm tra tồn tại recorder
        if (recorder != null) {
            recorder.stopRecording();
        }
        // With the recorder dropped, onRestartEvent does nothing until a new take starts, and
        // startRecordAudio builds a fresh one.
        recorder = null;

    }

    /**
     * Hàm kết thúc thu âm
     */
    public void stopRecordAudioWithoutCB() {
        stopTimerRecord();
        // Kiểm tra tồn tại recorder
        if (recorder != null) {
            recorder.stopRecordingWithoutCB();
        }
        recorder = null;

    }

    /**
     * Hàm xử lý kết thúc thực hiện record khi record hoàn thành
     */
    public void finishRecordAudio() {
        // The take is registered before the effect screen opens, and that screen gets the file
        // path under KEY_PATH_AUDIO. Any exception here is caught and dropped, and the screen
        // change then does not happen.
        try {
            saveAudioInfo(); //insert thông tin audio vào cơ sở dữ liệu

            if (isGoToEffect) {
                Intent intent = new Intent(GroundActivity.this, SoundEffectActivity.class);
                intent.putExtra("KEY_PATH_AUDIO", outFileAudio.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Null fields are skipped, so this can run before any timer exists; the timer reference itself
     * is kept.
     */
    private void stopTimerRecord() {
        if (timer != null) {
            timer.purge();
            timer.cancel();

        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Ghi thông tin file audio vào cơ sở dữ liệu
     */
    public void saveAudioInfo() {
        try {
            // Size and duration are read at save time; duration is in milliseconds, as summed by
            // increaseTimeCount.
            long size = outFileAudio.length();

            // Tạo contentValues
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, outFileAudio.getName());
            values.put(MediaStore.Audio.Media.DATA, outFileAudio.getAbsolutePath());
            values.put(MediaStore.Audio.Media.SIZE, size);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.Media.ARTIST, getApplicationInfo().name);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            values.put(MediaStore.Audio.Media.DURATION, this.duration);

            // MediaStore picks the internal or external audio collection from the file's path.
            Uri base = MediaStore.Audio.Media.getContentUriForPath(outFileAudio.getAbsolutePath());

            // Chèn record vào csdl
            getContentResolver().insert(base, values);

            // Yêu cầu scan file để hiển thị được trên các tool của hệ thống
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, base);
            // The scan broadcast carries the collection URI held in base, not a URI for the file
            // itself.
            sendBroadcast(scanFileIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The counter is cleared even when the insert or broadcast fails, so the total never
        // carries into the next take.
        this.duration = 0;
    }

    private void initView() {
        mainView = findViewById(R.id.main_view);
        // Top padding equals the status bar height, and bottom padding equals the navigation bar
        // height when there is one, to make up for the no-limits window set in onCreate.
        mainView.setPadding(0, BarUtils.getStatusBarHeight(this), 0, BarUtils.hasNavBar(this) ? BarUtils.getNavigationBarHeight(this) : 0);
        playPauseButton = findViewById(R.id.play_pause_button);
        recordingButton = findViewById(R.id.recording_button);
        resetButton = findViewById(R.id.reset_button);
        recordingTime = findViewById(R.id.recording_time);
        localMusic = findViewById(R.id.local_music);
        myMusic = findViewById(R.id.my_music);
        adContainer = findViewById(R.id.ad_container);
    }

}
