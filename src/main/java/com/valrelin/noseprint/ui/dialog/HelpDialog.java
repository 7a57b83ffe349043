/*
 * Two-way layout: the package line gets the file overview, then the numbered lines inside it get
 * their own notes.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrelin.noseprint.R;

public final class HelpDialog extends Dialog {
    public HelpDialog(Context context) {
        super(context, R.style.NoseprintBaseDialog);
        initView(context);
    }
    public HelpDialog(Context context, int i) {
        super(context, i);
        initView(context);
    }

    private final void initView(Context context) {

    }

    /**
     * Layout inflation happens here, not in the constructor, so findViewById returns these views
     * only after the dialog has been shown once.
     */
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.noseprint_dialog_help);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        WindowManager.LayoutParams attributes2 = window == null ? null : window.getAttributes();
        // A full-width dialog as tall as its content; each null check covers a missing window.
        if (attributes2 != null) {
            attributes2.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        Window window2 = getWindow();
        if (window2 != null) {
            attributes = window2.getAttributes();
        }
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        ((FrameLayout) findViewById(R.id.flRoot)).setOnClickListener(view -> {
            // A tap on the surrounding frame or on the image itself closes the dialog; there is no
            // separate close button.
            dismiss();
        });
        ((ImageView) findViewById(R.id.rivContent)).setOnClickListener(view -> {
            dismiss();
        });
    }
}
