// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): starts a screen for a result through a headless fragment and hands the result to a callback.
package com.ypx.imagepicker.helper.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

public class PLauncher {
    private static final String TAG = "PLauncher";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final ResultFragment fragment;

    private PLauncher(ResultFragment fragment) {
        this.fragment = fragment;
    }

    public static PLauncher init(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return new PLauncher(fragment);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        fragment.start(intent, callback);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();
        private int nextRequestCode = 1;

        void start(Intent intent, Callback callback) {
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
