/*
 * Free space is the available blocks times the block size on external storage, e.g. 2000 blocks of
 * 4096 bytes is 8192000 bytes, which is under the 10 MiB limit, so the result is true.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtils {

    /**
     * Free space below which a new recording is refused.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isInsufficientStorageAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() < MIN_FREE_BYTES;
    }
}
