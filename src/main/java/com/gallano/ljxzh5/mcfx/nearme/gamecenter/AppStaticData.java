/*
 * A lazily created single instance carries the application context, which MainActivity.onCreate
 * stores before any other startup call.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter;

import android.content.Context;

/**
 * App-wide values. The activity sets context before Analysis is first used.
 */
public class AppStaticData {

    private static AppStaticData ourInstance = null;

    /**
     * Null until set; the tests assign the Application themselves before calling Analysis.
     */
    public Context context;

    public static AppStaticData getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppStaticData();
        }
        return ourInstance;
    }
}
