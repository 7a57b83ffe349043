/*
 * Callback MsgDialog passes to setPositiveButton; it receives the dialog.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;

public interface OnPositiveClickListener {
    void onPositiveClick(Dialog dialog);
}
