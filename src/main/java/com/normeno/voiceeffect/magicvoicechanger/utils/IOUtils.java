/*
 * Reads an asset into memory in 4 KiB blocks and decodes it as UTF-8. Try-with-resources closes
 * the stream on every path. Malformed bytes become replacement characters, and a missing or
 * unreadable asset yields null after its stack trace is printed.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /**
     * Reads a whole asset as UTF-8 text; returns null when the asset can't be read.
     */
    public static String readStringFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
