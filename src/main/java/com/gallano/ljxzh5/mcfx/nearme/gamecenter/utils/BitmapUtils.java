/*
 * Asks for storage read access before images are picked; below API 23 it is granted at install, so
 * nothing is asked.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class BitmapUtils {

    /**
     * The request code the platform returns with the permission result, to tell this request
     * apart.
     */
    public static final int REQUEST_READ_STORAGE = 101;

    /**
     * From API 23 on, asks for the storage read permission when it is not granted yet.
     */
    public static void checkAndRequestPermissionAbove23(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }
}
