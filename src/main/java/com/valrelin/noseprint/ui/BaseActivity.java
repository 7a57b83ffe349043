/*
 * Manages one shared loading dialog for subclasses. The dialog is created lazily, and it is shown
 * or hidden inside runOnUiThread, so showLoading and hideLoading can be called from any thread.
 */
package com.valrelin.noseprint.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.noseprint.ui.dialog.LoadingDialog;

public class BaseActivity extends AppCompatActivity {


    private LoadingDialog loadingDialog;

    protected final void hideLoading() {
        runOnUiThread(() -> {
            // Does nothing when no dialog exists or the dialog is not showing, and in that case
            // the reference is kept.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Dropping the reference means the next showLoading builds a fresh dialog.
                    loadingDialog = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    protected final void showLoading(String text) {
        runOnUiThread(() -> {
            try {
                // An existing dialog is reused, so a second showLoading only updates the text and
                // shows the dialog again.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }

                if (loadingDialog != null) {
                    loadingDialog.setContent(text);
                }

                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
