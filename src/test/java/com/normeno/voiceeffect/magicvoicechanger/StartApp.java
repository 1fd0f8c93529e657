/*
 * Walks the app's start path as a user who allows everything. It waits out the delayed effect load
 * and prints the loaded effect names. It grants every permission asked, both in the shadow
 * application and through onRequestPermissionsResult. It then drains the looper so the launch
 * screen moves on, and builds GroundActivity from the intent that was started.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.normeno.voiceeffect.magicvoicechanger.data.TotalDataManager;
import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

/**
 * Starts the app under Robolectric, its host here, from MainActivity, answers the permission
 * request as a user who allows it, and prints what each screen does. Not a test: the README's start
 * command runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity shown; the effects load after 3 s");
        // The effect list loads after a three-second delay, so the looper clock is advanced before
        // the list is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Polling for the permission request also gives background loading time to finish before
        // the names are read.
        Waits.until(() -> shadowOf(main).getLastRequestedPermission() != null);
        StringBuilder names = new StringBuilder();
        for (EffectPojo effect : TotalDataManager.getInstance().getListEffectPojos()) {
            names.append(names.length() == 0 ? "" : ", ").append(effect.getName());
        }
        System.out.println("Effects loaded: " + names);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asks for " + Arrays.toString(asked) + "; the user allows them");
        // Granting in the shadow application makes later permission checks pass, while the
        // callback below answers the request itself.
        shadowOf(main.getApplication()).grantPermissions(asked);
        // One PERMISSION_GRANTED for each name asked, so the result array matches the permission
        // array in length.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(2731, asked, granted);
        System.out.println("Interstitial loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        // Draining the looper lets the loading dialog end without an ad and the next activity
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("No ad came; MainActivity finishing: " + main.isFinishing() + "; opens "
                + next.getComponent().getShortClassName());
        // Building from the started intent opens GroundActivity exactly as the launch screen asked
        // for it.
        GroundActivity ground = Robolectric.buildActivity(GroundActivity.class, next).setup().get();
        System.out.println("GroundActivity shown; record enabled: "
                + ground.findViewById(R.id.recording_button).isEnabled());
    }
}
