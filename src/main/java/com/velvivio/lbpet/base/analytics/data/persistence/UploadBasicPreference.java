/*
 * Stores a Boolean under the key "upload_basic", with false as the default, so a null status is
 * saved as "false". Every create and serialize call is logged at debug level.
 */
package com.velvivio.lbpet.base.analytics.data.persistence;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.Future;

/**
 * 是否已上传基本信息的持久值
 */
public class UploadBasicPreference extends PersistentValue<Boolean> {

    public UploadBasicPreference(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "upload_basic", new Codec<Boolean>() {
            @Override
            public Boolean create() {
                return createDefault();
            }

            @Override
            public String serialize(Boolean status) {
                Log.d("analytics.uploadbasic","-->save: "+status);
                // Example: true is saved as "true"; null goes through createDefault() and is saved
                // as "false".
                return null == status ? createDefault().toString() : String.valueOf(status);
            }

            private Boolean createDefault() {
                Log.d("analytics.uploadbasic","-->create: ");
                return false;
            }
        });
    }

}
