/*
 * Each lookup finds a platform resource by name in the android package. getIdentifier gives 0 for
 * an unknown name, which makes the dimensions 0 and hasNavBar false. Dimensions are in pixels.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Heights of the system bars, read from the platform's dimen resources (0 when missing).
 */
public class BarUtils {

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity.getResources(), "navigation_bar_height");
    }

    public static boolean hasNavBar(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private static int getSystemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        // getDimensionPixelSize rounds the dimension to whole pixels.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
