/*
 * A confirm dialog on BaseAlertDialog that registers itself as its own button handler. It always
 * has a confirm button, and a cancel button only when showCancel is true; the one-argument
 * constructor omits it.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valrelin.noseprint.R;

public final class MsgDialog extends BaseAlertDialog implements OnNegativeClickListener, OnPositiveClickListener {
    public MsgDialog(Context context) {
        this(context, false);
    }
    public MsgDialog(Context context, boolean showCancel) {
        super(context);
        setPositiveButton(R.string.sure, (OnPositiveClickListener) this);
        if (showCancel) {
            setNegativeButton(R.string.cancel, (OnNegativeClickListener) this);
        }
    }

    public final void onNegativeClick(Dialog dialog) {
    }

    public final void onPositiveClick(Dialog dialog) {
    }
}
