/*
 * Shows a three-column grid of voice effects for the audio file whose path arrives in the
 * "KEY_PATH_AUDIO" intent extra, and lets the user preview or export each one. The effect list
 * lives in the TotalDataManager singleton; if it is empty, startLoad parses it from the
 * "sound_effect.dat" asset on a DBTask and then reruns setupInfo. Previews play through one
 * long-lived DBMediaPlayer, while each export builds its own player on a background DBTask and
 * renders a WAV file. The BASS device must be initialised (onInitAudioDevice) before the preview
 * player is created, and onDestroyMedia frees both player and device.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.adapter.EffectsAdapter;
import com.normeno.voiceeffect.magicvoicechanger.bass.DBMediaPlayer;
import com.normeno.voiceeffect.magicvoicechanger.bass.IDBMediaListener;
import com.normeno.voiceeffect.magicvoicechanger.data.JsonParsingUtils;
import com.normeno.voiceeffect.magicvoicechanger.data.TotalDataManager;
import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;
import com.normeno.voiceeffect.magicvoicechanger.soundMng.SoundManager;
import com.normeno.voiceeffect.magicvoicechanger.task.DBTask;
import com.normeno.voiceeffect.magicvoicechanger.task.IDBCallback;
import com.normeno.voiceeffect.magicvoicechanger.task.IDBTaskListener;
import com.normeno.voiceeffect.magicvoicechanger.utils.BarUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.CommonUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.GridSpacingItemDecoration;
import com.normeno.voiceeffect.magicvoicechanger.utils.IOUtils;
import com.normeno.voiceeffect.magicvoicechanger.utils.Measure;
import com.normeno.voiceeffect.magicvoicechanger.utils.StringUtils;
import com.un4seen.bass.BASS;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.File;
import java.util.List;

public class SoundEffectActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private ImageView ivBack;
    private LinearLayout mainView, topHeader;
    private TextView tvAudioName;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private List<EffectPojo> effects;
    private EffectsAdapter effectAdapter;
    private DBMediaPlayer dbMedia;
    private String audioPath = "";
    // TotalData manager
    private TotalDataManager totalDataManager;
    private SoundManager soundManager;
    /**
     * Assigned first in onDownloadEffect, then replaced in startSaveEffect before rendering, so
     * the export callback reads the name of the file actually written.
     */
    private String nameExportVoice;
    /**
     * Export directory, set by startSaveEffect; the export callback depends on it being assigned
     * before it runs.
     */
    private String path;
    /**
     * Guards BASS_Init so the device is initialised once; reset to false only when initialisation
     * fails, so a later call can retry.
     */
    private boolean isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status and navigation bars; initView adds matching
            // padding so content is not covered.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_sound_effect);
        audioPath = getIntent().getStringExtra("KEY_PATH_AUDIO");
        initView();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        totalDataManager = TotalDataManager.getInstance();
        soundManager = SoundManager.getInstance();
        // A missing extra or a path that is not an existing regular file ends the screen through
        // backToHome before any list or audio setup.
        if (!StringUtils.isEmptyString(audioPath)) {
            File file = new File(audioPath);
            if (file.exists() && file.isFile()) {
                setupInfo();
            } else {
                Toast.makeText(this, "File not found exception", Toast.LENGTH_SHORT).show();
                backToHome();
            }
        } else {
            backToHome();
        }
    }

    private void setupInfo() {
        effects = TotalDataManager.getInstance().getListEffectPojos();
        // With no cached effects, the list is loaded in the background and setupInfo runs again
        // from the callback. startLoad only calls back when parsing produced a non-empty list, so
        // this second pass reaches the grid branch.
        if (effects != null && effects.size() > 0) {
            effectAdapter = new EffectsAdapter(SoundEffectActivity.this, effects, new EffectsAdapter.OnEffectListener() {
                @Override
                public void onPlayEffect(EffectPojo pojo) {
                    // A tap on the playing tile pauses it. Any other tap calls onResetState first,
                    // then marks this pojo as playing, so the reset cannot undo the new flag.
                    if (pojo.isPlaying()) {
                        pojo.setPlaying(false);
                        if (dbMedia != null) {
                            dbMedia.pauseAudio();
                        }
                    } else {
                        TotalDataManager.getInstance().onResetState();
                        pojo.setPlaying(true);
                        if (dbMedia != null) {
                            // All effect parameters are applied before startAudio, so playback
                            // begins with the new effect already in place.
                            dbMedia.setReverse(pojo.isReverse());
                            dbMedia.setAudioPitch(pojo.getPitch());
                            dbMedia.setAudioRate(pojo.getRate());
                            dbMedia.setAudioReverb(pojo.getReverb());
                            dbMedia.setAudioEQ(pojo.getEq());
                            dbMedia.setFlangerEffect(pojo.isFlanger());
                            dbMedia.setAudioEcho(pojo.isEcho());
                            // Seeks only while audio is already playing. Reversed playback
                            // restarts from the end (the duration), forward playback from 0; when
                            // stopped, the current position is kept.
                            if (dbMedia.isPlaying()) {
                                if (!pojo.isReverse()) {
                                    dbMedia.seekTo(0);
                                } else {
                                    dbMedia.seekTo(dbMedia.getDuration());
                                }
                            }
                            dbMedia.startAudio();
                        }
                    }
                    // Redraws every tile, because the playing flags of several pojos may have
                    // changed.
                    effectAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadEffect(EffectPojo pojo) {
                    nameExportVoice = String.format("voice_%1$s.wav", String.valueOf(System.currentTimeMillis() / 1000));
                    if (dbMedia != null) {
                        startSaveEffect(pojo, new IDBCallback() {
                            @Override
                            public void onAction() {
                                // The pojo is marked downloaded whenever the task finishes; the
                                // "Success" toast appears only if the WAV exists in the export
                                // directory.
                                pojo.setDownloaded(true);
                                // path is the export directory itself
                                File file = new File(path);
                                File voiceFile = new File(file, nameExportVoice);
                                if (voiceFile.exists() && voiceFile.isFile()) {
                                    Toast.makeText(SoundEffectActivity.this, "Success", Toast.LENGTH_SHORT).show();
                                }
                                effectAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onResult(EffectPojo pojo) {
                }
            });
            // The column count of 3 must match the GridLayoutManager below, or the spacing would
            // be computed for the wrong number of columns.
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, Measure.pxToDp(12, SoundEffectActivity.this), true);
            recyclerView.addItemDecoration(itemDecoration);
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(effectAdapter);
            // The device is initialised first so that DBMediaPlayer can prepare its stream against
            // it.
            onInitAudioDevice();
            createDBMedia();
        } else {
            startLoad(new IDBCallback() {
                @Override
                public void onAction() {
                    setupInfo();
                }
            });
        }
    }

    /**
     * Renders the effect into "<effect name><millis>.wav" under a "SoundEffect" folder on external
     * storage. It uses a separate DBMediaPlayer on the same source, so the preview player's state
     * is untouched. If initMediaToSave returns false, no file is written but the callback still
     * runs.
     */
    private void startSaveEffect(EffectPojo pojo, IDBCallback mDBCallback) {
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File pathFile = new File(sdDir + "/SoundEffect");
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        path = pathFile.getAbsolutePath();
        nameExportVoice = pojo.getName() + System.currentTimeMillis() + ".wav";
        File mTempOutPutFile = new File(pathFile, nameExportVoice);
        DBMediaPlayer mDBExportMedia = new DBMediaPlayer(audioPath);
        new DBTask(new IDBTaskListener() {
            @Override
            public void onPreExcute() {
                showLoading();
            }

            @Override
            public void onDoInBackground() {
                if (mDBExportMedia != null) {
                    boolean check = mDBExportMedia.initMediaToSave();
                    if (check) {
                        mDBExportMedia.setReverse(pojo.isReverse());
                        mDBExportMedia.setAudioPitch(pojo.getPitch());
                        mDBExportMedia.setAudioRate(pojo.getRate());
                        mDBExportMedia.setAudioReverb(pojo.getReverb());
                        mDBExportMedia.setFlangerEffect(pojo.isFlanger());
                        mDBExportMedia.setAudioEcho(pojo.isEcho());
                        mDBExportMedia.setAudioEQ(pojo.getEq());
                        mDBExportMedia.saveToFile(mTempOutPutFile.getAbsolutePath());
                        // Released only on the success path, after saveToFile has finished
                        // writing.
                        mDBExportMedia.releaseAudio();
                    }
                }
            }

            @Override
            public void onPostExcute() {
                // The dialog is closed before the callback runs, so the callback's toast and list
                // refresh are not hidden behind it.
                hideLoading();
                if (mDBCallback != null)
                    mDBCallback.onAction();
            }
        }).execute();
    }

    public void showLoading() {
        // Closes any existing dialog first, so repeated calls leave only one loading dialog on
        // screen.
        hideLoading();
        progressDialog = CommonUtils.showLoadingDialog(this);
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }


    // initial audio.
    public void onInitAudioDevice() {
        if (!isInit) {
            isInit = true;
            // Initialize default device.
            boolean check = BASS.BASS_Init(-1, 44100, 0);
            if (!check) {
                Exception err = new Exception("TAG Can't initialize device");
                err.printStackTrace();
                isInit = false;
                return;
            }

            // The plugins are loaded by absolute path from the app's native library directory.
            // Their return values are ignored, and an exception only logs, so device init still
            // counts as done.
            String nativeLibraryDir = getApplicationInfo().nativeLibraryDir + "/";

            try {
                BASS.BASS_PluginLoad(nativeLibraryDir + "libbass_fx.so", 0);
                BASS.BASS_PluginLoad(nativeLibraryDir + "libbassenc.so", 0);
                BASS.BASS_PluginLoad(nativeLibraryDir + "libbassmix.so", 0);
                BASS.BASS_PluginLoad(nativeLibraryDir + "libbasswv.so", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates and prepares the preview player. When playback completes, all playing flags are
     * reset and the grid is redrawn, so no tile keeps showing a playing state.
     */
    private void createDBMedia() {
        if (!StringUtils.isEmptyString(audioPath)) {
            dbMedia = new DBMediaPlayer(audioPath);
            dbMedia.prepareAudio();
            dbMedia.setOnDBMediaListener(new IDBMediaListener() {
                @Override
                public void onMediaCompletion() {
                    TotalDataManager.getInstance().onResetState();
                    effectAdapter.notifyDataSetChanged();
                }

                @Override
                public void onMediaError() {

                }
            });
        }
    }


    private void startLoad(IDBCallback mCallback) {
        new DBTask(new IDBTaskListener() {
            // Carries the parsed list from the background step to onPostExcute.
            public List<EffectPojo> list;

            @Override
            public void onPreExcute() {
                showLoading();
            }

            @Override
            public void onDoInBackground() {
                // load data.
                String jsonListEffect = IOUtils.readStringFromAssets(SoundEffectActivity.this, "sound_effect.dat");
                list = JsonParsingUtils.parsingListEffectPojo(jsonListEffect);
                if (list != null && list.size() > 0) {
                    totalDataManager.setListEffectPojos(list);
                }
            }

            @Override
            public void onPostExcute() {
                // The callback (setupInfo) runs synchronously before the dialog is hidden. An
                // empty or unparsable asset sends the user back instead.
                if (list != null && list.size() != 0) {
                    if (mCallback != null)
                        mCallback.onAction();
                    hideLoading();
                } else {
                    hideLoading();
                    backToHome();
                }
            }
        }).execute();
    }

    /**
     * Deletes the source recording at audioPath; failures are only logged.
     */
    private void deleteMainFile() {
        if (!StringUtils.isEmptyString(audioPath)) {
            try {
                File file = new File(audioPath);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Also reached without a back press, e.g. when the system destroys the screen, so the
        // preview and the audio device are released here too.
        onDestroyMedia();
        super.onDestroy();
    }

    /**
     * Releases the preview player, then frees every plugin (handle 0) and the BASS device, then
     * resets the effect states. An exception skips the remaining steps and is only printed.
     */
    private void onDestroyMedia() {
        try {
            if (dbMedia != null) {
                dbMedia.releaseAudio();
            }
            BASS.BASS_PluginFree(0);
            BASS.BASS_Free();
            TotalDataManager.getInstance().onResetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases audio before finish(). onDestroy later calls onDestroyMedia again, and dbMedia is
     * still non-null at that point.
     */
    private void backToHome() {
        onDestroyMedia();
        finish();
    }


    @Override
    public void onBackPressed() {
        backToHome();
        super.onBackPressed();
    }

    private void initView() {
        // main view.
        mainView = findViewById(R.id.main_view);
        // Top padding equals the status bar height; bottom padding equals the navigation bar
        // height only when one is present, otherwise 0.
        mainView.setPadding(0, BarUtils.getStatusBarHeight(this), 0, BarUtils.hasNavBar(this) ? BarUtils.getNavigationBarHeight(this) : 0);
        // top header.
        topHeader = findViewById(R.id.top_header);
        ivBack = findViewById(R.id.iv_back);
        tvAudioName = findViewById(R.id.tv_audio_name);
        recyclerView = findViewById(R.id.recycler_view);
    }
}
