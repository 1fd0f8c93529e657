/*
 * Divides by screen density and rounds, e.g. 300 px at density 2.0 is 150 dp, and 3 px is 1.5,
 * rounded to 2.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.content.Context;

public class Measure {

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
