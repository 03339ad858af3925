/*
 * Wraps one private preferences file holding three keys. Until a setter writes them, reads return
 * defaults: first time true, data count 0, and server has more true.
 */
package com.talritec.bangla_sticker.Database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-start flag, the count of stickers downloaded page by page and whether the
 * server has more stickers.
 */
public class SharedPref {
    private static final String PREFS_NAME = "bangla_sticker_prefs";
    private static final String FIRST_TIME = "first_time";
    private static final String DATA_COUNTER = "data_counter";
    private static final String STICKER_AVAILABLE_IN_SERVER = "sticker_available_in_server";
    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        // True on a fresh install, until setFirstTime(false) is called.
        return sharedPreferences.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        sharedPreferences.edit().putBoolean(FIRST_TIME, firstTime).apply();
    }

    public int getDataCount() {
        // 0 before any page has been counted.
        return sharedPreferences.getInt(DATA_COUNTER, 0);
    }

    public void setDATA_COUNTER(int dataCounter) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        sharedPreferences.edit().putInt(DATA_COUNTER, dataCounter).apply();
    }

    public boolean getStickerAvailableInServer() {
        // Defaults to true, so the first request for more stickers is always tried.
        return sharedPreferences.getBoolean(STICKER_AVAILABLE_IN_SERVER, true);
    }

    public void setStickerAvailableInServer(boolean available) {
        sharedPreferences.edit().putBoolean(STICKER_AVAILABLE_IN_SERVER, available).apply();
    }
}
