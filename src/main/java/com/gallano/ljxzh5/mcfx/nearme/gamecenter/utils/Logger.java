/*
 * Writes debug and error lines under the tag MC, the tag AppLauncher picks out of the log.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "MC";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
