/*
 * A loading dialog with a message and a spinning image; it can be cancelled with back but not by
 * touching outside. The constructor inflates the layout and builds the rotation, so setContent can
 * change the text before the dialog is shown. show and onStart start the animation, while hide and
 * onStop cancel and reset it. An optional listener is told when back is released.
 */
package com.valrelin.noseprint.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.valrelin.noseprint.R;

public class LoadingDialog extends Dialog {
    private TextView tvContent;
    private View loadingImg;
    private RotateAnimation rotateAnimation;
    private String content;
    private OnBackKeyListener onBackKeyListener;

    public LoadingDialog(Context context) {
        super(context, R.style.Noseprint_progress_dialog);
        // Only the one-argument constructor installs this key listener, so setOnBackKeyListener
        // has an effect only on dialogs built that way.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Report only a released back key, not every key event
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && LoadingDialog.this.onBackKeyListener != null) {
                    LoadingDialog.this.onBackKeyListener.onBackKey();
                }
                // Returning false leaves the key to the dialog's own handling, so back still
                // cancels the cancelable dialog after the listener runs.
                return false;
            }
        });
        this.initView(context);
    }
    public LoadingDialog(Context context, int i) {
        super(context, i);
        this.initView(context);
    }

    /**
     * This runs from the constructor, so tvContent and loadingImg are non-null for the dialog's
     * whole life.
     */
    private void initView(Context context) {
        setContentView(R.layout.noseprint_dialog_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        tvContent = findViewById(R.id.id_tv_loadingmsg);
        // Null or empty content falls back to the built-in default message.
        if (content != null && !content.equals("")) {
            tvContent.setText(content);
        } else {
            tvContent.setText("数据处理中");
        }
        // One full 0 to 360 degree turn around the view's centre (pivot 0.5, 0.5 of its own size),
        // lasting 1500 ms, at constant speed, repeated forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        loadingImg = findViewById(R.id.pb_load_img);
        loadingImg.setAnimation(rotateAnimation);

    }

    @Override
    public void hide() {
        // Cancel plus reset puts the spinner back at 0 degrees, so the next show starts a clean
        // turn.
        super.hide();
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rotateAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    public void setContent(String content) {
        // Null or empty text is ignored, so the current message is kept rather than blanked.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.content = content;

        if (tvContent != null) {
            this.tvContent.setText(content);
        }
    }

    public void setOnBackKeyListener(OnBackKeyListener onBackKeyListener) {
        // A null listener is ignored, so once set, a listener can't be cleared through this
        // method.
        if (onBackKeyListener == null) {
            return;
        }
        this.onBackKeyListener = onBackKeyListener;
    }

    @Override
    public void show() {
        super.show();
        // The animation is attached again and restarted because hide and onStop cancel and reset
        // it.
        loadingImg.setAnimation(rotateAnimation);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.start();
    }

    public interface OnBackKeyListener {
        void onBackKey();
    }
}
