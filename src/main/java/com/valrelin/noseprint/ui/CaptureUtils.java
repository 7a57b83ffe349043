package com.valrelin.noseprint.ui;

import android.content.Context;

import com.valrelin.noseprint.R;

import java.io.File;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

public final class CaptureUtils {

    /**
     * Puts an app-named "_nose" folder under the media directory chosen by ArraysKt.firstOrNull. Falls back
     * to the internal files directory when that directory is null or the folder could not be
     * created.
     */
    public static final File getCaptureDir(Context context) {
        File result = null;
        File[] dirs = context.getExternalMediaDirs();
        File dir = ArraysKt.firstOrNull(dirs);
        if (dir != null) {

            result = new File(dir, context.getResources().getString(R.string.app_name) + "_nose");
            result.mkdirs();
        }

        if (result == null || !result.exists()) {
            result = context.getFilesDir();
        }

        return result;
    }

    /**
     * Maps each prompt text to its PCM sound file name. Lookups need the exact prompt text,
     * punctuation included.
     */
    private static final Map<String, String> promptSounds = MapsKt.mapOf(new Pair[]{TuplesKt.to("请靠近一点！", "noseprint_move_close.pcm"), TuplesKt.to("请离远一点！", "noseprint_move_away.pcm"), TuplesKt.to("采集完成！", "noseprint_capture_complete.pcm"), TuplesKt.to("请从正面拍摄鼻纹!", "noseprint_positive.pcm")});

    public static final Map<String, String> getPromptSounds() {
        return promptSounds;
    }
}
