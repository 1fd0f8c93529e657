/*
 * Stores an int in the app's default shared preferences; apply updates memory at once and writes
 * to disk in the background.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {

    public static void setSharedPreference(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
