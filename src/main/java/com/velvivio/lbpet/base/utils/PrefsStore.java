/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, opened with the
 * application context on the first getInstance call. Writes go through an editor and apply, so
 * memory is updated at once and disk is written later; typed getters fall back to null, 0 or false
 * for missing keys. Doubles are kept as raw long bits, and clearPrefsFiles removes the files in
 * the app's shared_prefs directory.
 */
package com.velvivio.lbpet.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.zcj_common_libs.utils.Logger;

import java.io.File;

public class PrefsStore {
    private static PrefsStore instance;
    /**
     * Static, so every caller shares the one handle opened by the constructor.
     */
    private static SharedPreferences prefs;

    private PrefsStore(Context context) {
        if (instance == null) {
            prefs = context.getSharedPreferences("com.wanjiaan.jingchang", Context.MODE_PRIVATE);
        }
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore(CommBaseApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String d) {
        return prefs.getString(key, d);
    }

    /**
     * A null value is written as an empty string, so getString then returns '' rather than null
     * for that key; the TextUtils.isEmpty checks in PetDictionary treat both as absent.
     */
    public void putString(String key, String val) {
        final long start = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        if (val == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, val);
        }
        editor.apply();
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putLong(String key, long val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }


    public void clearPrefsFiles(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteFiles(file);
    }

    /**
     * Deletes only the direct children of the directory; File.delete fails on a non-empty
     * subdirectory, so such subdirectories stay in place.
     */
    public void deleteFiles(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    public void putDouble(String key, double val) {
        Logger.log("saveDouble key:" + key + " value:" + val);
        SharedPreferences.Editor editor = prefs.edit();

        putDoubleRaw(editor, key, val);

        editor.apply();
    }

    public double getDouble(String key) {
        double value = readDouble(prefs, key, 0d);
        Logger.log("getDouble key:" + key + " value:" + value);

        return value;
    }

    // double 以原始 long 位形式存储
    private SharedPreferences.Editor putDoubleRaw(SharedPreferences.Editor edit, final String key, final double value) {
        // For example, 1.5 is stored as the long 0x3FF8000000000000 and is decoded back exactly.
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    private double readDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // The contains check separates a missing key, which yields the caller's default, from a
        // stored value whose bits are all 0, which decodes to 0.0.
        if (!prefs.contains(key)) {
            return defaultValue;
        }

        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }
}
