/*
 * Callback MsgDialog passes to setNegativeButton; it receives the dialog.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;

public interface OnNegativeClickListener {
    void onNegativeClick(Dialog dialog);
}
