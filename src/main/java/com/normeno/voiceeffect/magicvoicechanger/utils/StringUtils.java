package com.normeno.voiceeffect.magicvoicechanger.utils;

public class StringUtils {

    /**
     * True for null and for a string with no characters.
     */
    public static boolean isEmptyString(String value) {
        // Whitespace-only strings count as non-empty.
        return value == null || value.isEmpty();
    }
}
