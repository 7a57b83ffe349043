/*
 * A modal loading dialog that shows a spinning image with a message. The constructor applies the
 * style, hooks the back key and builds the view. show and onStart start the rotation, while hide
 * and onStop cancel and reset it. A touch outside does not dismiss the dialog, but back does.
 */
package com.velvivio.zcbproject.operation.widget.filter;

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

import com.velvivio.zcbproject.operation.R;

public class LoadingDialog2 extends Dialog {

    private RotateAnimation rotateAnimation;
    private String message;
    private TextView messageTV;
    private View loadingImage;
    /**
     * This stays null until a non-null listener is given.
     */
    private OnBackKeyListener backKeyListener;

    public LoadingDialog2(Context context) {
        super(context, R.style.progress_dialog);
        // Reports only a released back key, once per press. Returning false keeps default
        // handling, so back still cancels the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (backKeyListener != null && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP)
                    backKeyListener.onBackKey();
                return false;
            }
        });
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        messageTV = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // initView runs from the constructor before setMessage can be called, so message is still
        // null here and the default text is shown.
        messageTV.setText(message == null || message.equals("") ? "数据处理中" : message);

        // Rotates a full turn around the view's own centre, taking 1.5 seconds per turn at
        // constant speed and repeating without end.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage = findViewById(R.id.pb_load_img);
        loadingImage.setAnimation(rotateAnimation);
    }

    public void setMessage(String msg) {
        // Null or empty text is ignored, so the previous message stays and it cannot be cleared
        // this way.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        this.message = msg;
        if (messageTV != null)
            messageTV.setText(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A transparent window background means only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rotateAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting as well as cancelling makes the next start begin again from 0 degrees.
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    @Override
    public void hide() {
        super.hide();
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    @Override
    public void show() {
        super.show();
        // The animation is re-attached and its repeat count restored, because hide or onStop may
        // have cancelled and reset it.
        loadingImage.setAnimation(rotateAnimation);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.start();
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        // A null argument is ignored, so once a listener is set it cannot be removed.
        if (listener != null) {
            backKeyListener = listener;
        }
    }

    public interface OnBackKeyListener {
        void onBackKey();
    }
}
