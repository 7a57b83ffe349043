/*
 * A bottom sheet offering camera, album or cancel, with each choice passed to a Kotlin callback.
 * Callers set onCamera and onAlbum at any time, since each click reads the current callback. A
 * missing callback makes that choice do nothing. Only cancel or a touch outside closes the sheet,
 * so callers dismiss it themselves after handling a choice.
 */
package com.valrelin.noseprint.ui.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrelin.noseprint.R;

public final class SelectTypeDialog extends Dialog {
    private Function1<? super View, Unit> onAlbum;
    private Function1<? super View, Unit> onCamera;

    public SelectTypeDialog(Context context) {
        super(context, R.style.NoseprintWhiteBgDialog);
    }

    public SelectTypeDialog(Context context, int i) {
        super(context, R.style.NoseprintWhiteBgDialog);
    }

    /**
     * The narrowing cast holds in practice because the callbacks are only ever invoked with a
     * View.
     */
    public final Function1<View, Unit> getOnAlbum() {
        return (Function1<View, Unit>) this.onAlbum;
    }

    public final Function1<View, Unit> getOnCamera() {
        return (Function1<View, Unit>) this.onCamera;
    }

    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.noseprint_dialog_select_type);
        Window window = getWindow();
        // Full width, content height, pinned to the screen's bottom edge.
        WindowManager.LayoutParams layoutParams = window == null ? null : window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
        }
        // A tap outside the sheet cancels it, in addition to the explicit cancel row.
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tvCamera)).setOnClickListener(view -> {
            // Read through the getter at click time, so a callback set after the dialog is shown
            // is still used; the camera and album rows don't dismiss the dialog.
            Function1<View, Unit> onCamera = getOnCamera();
            if (onCamera != null) {
                onCamera.invoke(view);
            }
        });
        ((TextView) findViewById(R.id.tvAlbum)).setOnClickListener(view -> {
            Function1<View, Unit> onAlbum = getOnAlbum();
            if (onAlbum != null) {
                onAlbum.invoke(view);
            }
        });
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> {
            dismiss();
        });
    }
    public final void setOnAlbum(Function1<? super View, Unit> callback) {
        this.onAlbum = callback;
    }

    public final void setOnCamera(Function1<? super View, Unit> callback) {
        this.onCamera = callback;
    }
}
