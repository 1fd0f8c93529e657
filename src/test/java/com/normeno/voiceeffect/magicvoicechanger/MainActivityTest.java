/*
 * Checks the launch screen, which loads its effects after about three seconds and then asks for
 * storage and recording permission. The answer to that request decides whether it opens
 * GroundActivity or finishes with a toast. launchUntilPermissionsAsked clears the shared effect
 * list, builds the activity, advances the looper three seconds and waits for the request, so tests
 * call it before feeding onRequestPermissionsResult. A subclass swaps in an empty AssetManager to
 * reach the parse failure.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Looper;

import com.normeno.voiceeffect.magicvoicechanger.ads.dialog.LoadingDialog;
import com.normeno.voiceeffect.magicvoicechanger.data.TotalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private MainActivity activity;

    private void launchUntilPermissionsAsked() {
        // TotalDataManager is a singleton, so clearing its list makes the effect count below come
        // from this launch's load.
        TotalDataManager.getInstance().setListEffectPojos(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the main looper clock past the three-second delay before the effects load.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Waits.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
    }

    @Test
    public void launchLoadsEffectsThenOpensGroundWithoutAnAd() {
        launchUntilPermissionsAsked();
        // Eleven effects are expected from the bundled effects file.
        assertEquals(11, TotalDataManager.getInstance().getListEffectPojos().size());
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // With all three granted, a LoadingDialog is expected to show first.
        activity.onRequestPermissionsResult(2731, PERMISSIONS, new int[]{GRANTED, GRANTED, GRANTED});
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        // Draining the looper lets the dialog close with no ad shown and the launch move on to
        // GroundActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(GroundActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A launch screen whose assets hold no effects file. */
    public static class NoEffectsFile extends MainActivity {
        @Override
        public AssetManager getAssets() {
            try {
                // A freshly constructed AssetManager holds no assets, so reading the effects file
                // fails; it is reached through reflection, and any reflection failure fails the
                // test.
                return AssetManager.class.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void anEffectsFileThatDoesNotParseToastsAndFinishes() {
        MainActivity broken = Robolectric.buildActivity(NoEffectsFile.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The parse failure is reported as a toast and the screen finishes, both only after the
        // looper has run.
        Waits.until(broken::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We can not parse data"));
    }

    @Test
    public void aDeniedPermissionToastsAndFinishes() {
        launchUntilPermissionsAsked();
        // A single denial among three grants is enough to toast and finish.
        activity.onRequestPermissionsResult(2731, PERMISSIONS, new int[]{GRANTED, DENIED, GRANTED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
