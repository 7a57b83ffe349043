/*
 * Holds named persistent values in a static map that initialize fills once and get reads
 * afterwards. Both methods lock on the class, so a lookup cannot run while initialize is filling
 * the map.
 */
package com.velvivio.lbpet.base.analytics.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvivio.lbpet.base.analytics.data.persistence.PersistentValue;
import com.velvivio.lbpet.base.analytics.data.persistence.UploadBasicPreference;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * 持久值的登记处：按名称取得（如 "upload_basic"）
 */
public class DataRegistry {
    private static final Map<String, PersistentValue<?>> values = new HashMap<>();

    public static synchronized void initialize(Context context) {
        // A non-empty map means initialize has already run, so later calls return without opening
        // the preferences again.
        if (!values.isEmpty()) {
            return;
        }
        // Uses the application context, which outlives whatever context the caller passed in.
        final Context appContext = context.getApplicationContext();
        FutureTask<SharedPreferences> prefs = new FutureTask<>(
                () -> appContext.getSharedPreferences("com.velvivio.lbpet.base.analytics", Context.MODE_PRIVATE));
        // Runs the task right here on the calling thread, so the preferences are already loaded by
        // the time UploadBasicPreference receives the future.
        prefs.run();
        values.put("upload_basic", new UploadBasicPreference(prefs));
    }

    /**
     * Null for a name that is not registered, or before initialize.
     */
    public static synchronized PersistentValue<?> get(String name) {
        return values.get(name);
    }
}
