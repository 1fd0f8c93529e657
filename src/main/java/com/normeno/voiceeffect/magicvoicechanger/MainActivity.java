/*
 * Startup screen: after a 3 second delay it parses the effect list from the asset
 * "sound_effect.dat" through a DBTask and stores it in the TotalDataManager singleton. If nothing
 * parses, it shows a toast and closes. Otherwise it makes sure read, write and record permissions
 * are held, shows an interstitial and, when that closes or fails, opens GroundActivity and
 * finishes. If permissions have to be requested, onRequestPermissionsResult leads to the same ad
 * and navigation, or closes the screen on denial. onDestroy drops the pending delayed start and
 * cancels the load.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.normeno.voiceeffect.magicvoicechanger.ads.interstitial.InterstialListner;
import com.normeno.voiceeffect.magicvoicechanger.ads.interstitial.InterstitialUtils;
import com.normeno.voiceeffect.magicvoicechanger.constants.IVoiceChangerConstants;
import com.normeno.voiceeffect.magicvoicechanger.data.JsonParsingUtils;
import com.normeno.voiceeffect.magicvoicechanger.data.TotalDataManager;
import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;
import com.normeno.voiceeffect.magicvoicechanger.task.DBTask;
import com.normeno.voiceeffect.magicvoicechanger.task.IDBTaskListener;
import com.normeno.voiceeffect.magicvoicechanger.utils.IOUtils;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.util.List;

public class MainActivity extends AppCompatActivity implements IVoiceChangerConstants {

    private static final int PERMISSION_REQUEST_CODE = 2731;
    /**
     * Created with the activity, so the delayed start runs on the main thread; onDestroy removes
     * anything still queued.
     */
    private Handler handler = new Handler();
    private TotalDataManager manager;
    /**
     * Kept in a field so onDestroy can cancel a load that is still running.
     */
    private DBTask dbTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
        interstitial = new InterstitialUtils(this);

        setContentView(R.layout.activity_main);
        manager = TotalDataManager.getInstance();
        // If the screen is destroyed within these 3000 ms, onDestroy removes the runnable and
        // startLoad never runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoad();
            }
        }, 3000);

    }
    InterstitialUtils interstitial;
    private void startLoad() {
        dbTask = new DBTask(new IDBTaskListener() {

            // Carries the parse result from onDoInBackground to onPostExcute in the same listener.
            List<EffectPojo> list;

            @Override
            public void onPreExcute() {

            }

            @Override
            public void onDoInBackground() {
                list = JsonParsingUtils
                        .parsingListEffectPojo(IOUtils.readStringFromAssets(MainActivity.this, "sound_effect.dat"));
                // Only a non-empty list replaces the manager's list; a null or empty parse leaves
                // it alone, and onPostExcute then closes the screen.
                if(list != null && list.size() > 0){
                    manager.setListEffectPojos(list);
                }
            }

            @Override
            public void onPostExcute() {
                if(list == null || list.size() == 0) {
                    Toast.makeText(MainActivity.this,
                            "We can not parse data in list effects file.Please check it again on assets",
                            Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    // With any permission missing it requests all three and stops here; the flow
                    // continues in onRequestPermissionsResult.
                    if(!checkPermission()){
                        requestPermission();
                        return;
                    }
                    // Closing the ad and failing to show it lead to the same navigation, so the
                    // app moves on even when no ad appears; the install callback does nothing.
                    interstitial.show(new InterstialListner() {
                        @Override
                        public void onAdCloseClick() {
                            Intent i = new Intent(MainActivity.this, GroundActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                            // GroundActivity in the task, and finish takes this screen off the
                            // back stack.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onAdFailedClick() {
                            Intent i = new Intent(MainActivity.this, GroundActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onAdInstallClick() {

                        }
                    });
                }
            }
        });
        dbTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // A load already running is cancelled, so its onPostExcute never acts on this screen.
        if (dbTask != null) {
            dbTask.cancel(false);
        }
    }

    /**
     * All three must be granted for the flow to skip the permission request.
     */
    private boolean checkPermission() {
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED &&
                recordResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean readAccepted =  grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean recordAccepted =  grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (readAccepted && writeAccepted && recordAccepted) {
                    interstitial.show(new InterstialListner() {
                        @Override
                        public void onAdCloseClick() {
                            Intent i = new Intent(MainActivity.this, GroundActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onAdFailedClick() {
                            Intent i = new Intent(MainActivity.this, GroundActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onAdInstallClick() {

                        }
                    });

                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }
}
