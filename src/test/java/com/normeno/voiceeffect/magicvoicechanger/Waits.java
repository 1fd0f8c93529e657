/*
 * Polls a condition, draining the main looper and sleeping 5 ms between checks so background
 * threads can post results, and fails with an AssertionError once ten seconds pass.
 */
package com.normeno.voiceeffect.magicvoicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work done on other threads (AsyncTask, the recorder) shows.
 */
final class Waits {

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
