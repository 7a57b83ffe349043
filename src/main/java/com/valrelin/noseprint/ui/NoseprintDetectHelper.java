/*
 * Singleton that launches the capture and recognize activities and relays their outcome to a
 * callback the caller supplies. Each start method checks that NoseprintManager holds a token,
 * stores the callback, and starts the activity with pet number, city code and guide flag as
 * extras. The matching notify method later delivers the result and clears the stored callback, so
 * a second notify without a new start is dropped.
 */
package com.valrelin.noseprint.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrelin.noseprint.bean.Keep;
import com.valrelin.noseprint.manage.NoseprintManager;

import java.util.UUID;

public class NoseprintDetectHelper implements Keep {

    /**
     * Holds at most one pending caller, and a new start call replaces it.
     */
    private DetectCallback captureCallback;

    private DetectCallback recognizeCallback;


    protected void notifyCaptureResult(boolean success, Intent intent) {
        if (captureCallback != null) {
            captureCallback.onResult(success, intent);
            // Clearing the callback makes each delivery one-shot.
            captureCallback = null;
        }
    }

    protected void notifyRecognizeResult(boolean success, Intent intent) {
        if (recognizeCallback != null) {
            recognizeCallback.onResult(success, intent);
            recognizeCallback = null;
        }
    }

    public void startCaptureActivity(final Context activity, String petNo, String cityCode, boolean showGuide, DetectCallback callback) {
        // For capture, a missing pet number is replaced with a random UUID, whereas
        // startRecognizeActivity passes petNo through unchanged.
        if (TextUtils.isEmpty(petNo)) {
            petNo = UUID.randomUUID().toString();
        }
        if (activity == null) {
            return;
        }

        NoseprintManager manager = NoseprintManager.getInstance();
        if (!manager.hasToken()) {
            Toast.makeText(activity, "请先初始化!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callback is stored only after the checks pass, so a rejected start leaves any
        // earlier callback in place.
        this.captureCallback = callback;
        Intent intent = new Intent(activity, CaptureNoseActivity.class);
        intent.putExtra(IntentConstants.KEY_PETNO, petNo);
        intent.putExtra(IntentConstants.KEY_CITYCODE, cityCode);
        intent.putExtra(IntentConstants.KEY_SHOW_GUIDE, showGuide);
        activity.startActivity(intent);
    }

    public void startRecognizeActivity(final Context activity, String petNo, String cityCode, boolean showGuide, int recognizeType, DetectCallback callback) {
        if (activity == null) {
            return;
        }

        NoseprintManager manager = NoseprintManager.getInstance();
        if (!manager.hasToken()) {
            Toast.makeText(activity, "请先初始化!", Toast.LENGTH_SHORT).show();
            return;
        }

        this.recognizeCallback = callback;
        Intent intent = new Intent(activity, RecognizeNoseActivity.class);
        intent.putExtra(IntentConstants.KEY_PETNO, petNo);
        intent.putExtra(IntentConstants.KEY_CITYCODE, cityCode);
        intent.putExtra(IntentConstants.KEY_SHOW_GUIDE, showGuide);
        intent.putExtra(IntentConstants.KEY_RECOGNIZE_TYPE, recognizeType);
        activity.startActivity(intent);
    }

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private NoseprintDetectHelper() {
    }

    public interface DetectCallback extends Keep {
        void onResult(boolean success, Intent data);
    }

    public static NoseprintDetectHelper getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * The holder defers creating the instance until getInstance first touches this class, and
     * class initialization makes that creation thread-safe.
     */
    static final class InstanceHolder {

        private static NoseprintDetectHelper instance = new NoseprintDetectHelper();
    }
}
