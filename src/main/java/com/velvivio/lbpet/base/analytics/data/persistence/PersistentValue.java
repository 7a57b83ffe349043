/*
 * Saves a value of type T to SharedPreferences as a string under a fixed key. A subclass supplies
 * the preferences Future, the key and a Codec that turns the value into text and makes a default.
 * setValue waits for the preferences to load, then serializes and saves the value. It locks on the
 * Future, so concurrent setValue calls on the same preferences write one at a time.
 */
package com.velvivio.lbpet.base.analytics.data.persistence;

import android.content.SharedPreferences;

import com.velvivio.lbpet.base.analytics.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 持久值（如：记录了是否上传基本的基类）
 */

public abstract class PersistentValue<T>{

    private final Future<SharedPreferences> preferences;
    private final Codec<T> codec;
    private final String key;
    /**
     * Last value passed to setValue; it is replaced by codec.create() when it was null and the
     * preferences loaded.
     */
    private T value;

    /**
     * 值的序列化与创建
     */
    interface Codec<T> {
        /**
         * 序列化
         */
        String serialize(T object);

        /**
         * 创建T新实例
         */
        T create();
    }

    PersistentValue(Future<SharedPreferences> prefs, String key, Codec<T> codec) {
        this.preferences = prefs;
        this.codec = codec;
        this.key = key;
    }

    public void setValue(T acquisitionAllowStatus) {
        // Assigned before the preferences load, so the field changes even when loading fails and
        // nothing is written.
        value = acquisitionAllowStatus;
        synchronized (preferences) {
            SharedPreferences prefs = null;
            try {
                prefs = preferences.get();
            } catch (ExecutionException e) {
                Logger.traceError("SA.PersistentIdentity", "Cannot read distinct ids from sharedPreferences.", e.getCause());
            } catch (InterruptedException e) {
                Logger.traceError("SA.PersistentIdentity", "Cannot read distinct ids from sharedPreferences.", e);
            }

            // On either exception prefs stays null, and the method returns without writing
            // anything.
            if (null == prefs) {
                return;
            }

            final SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                // The default is both kept in the field and written, so a null argument ends up
                // stored as the codec default.
                value = codec.create();
            }
            editor.putString(key, codec.serialize(value));
            editor.apply();
        }
    }
}
