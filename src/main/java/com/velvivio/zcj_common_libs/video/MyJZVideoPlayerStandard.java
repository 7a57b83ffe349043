/*
 * Video player view built on JZVideoPlayerStandard that swaps in its own layout and start-button
 * images and reports playback state changes to one optional listener. The four state callbacks for
 * playing, pause, error and auto-complete first let the base class run, then pass 1, 2, 3 or 4 to
 * the listener when one is set. updateStartImage and changeUiToPauseClear replace the base
 * handling of the start button, the replay text and control visibility, keyed on the inherited
 * currentState and currentScreen fields. The other overrides only delegate to the superclass.
 */
package com.velvivio.zcj_common_libs.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.velvivio.zcj_common_libs.R;

public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {
    /**
     * Optional; while it is null, state changes go unreported, because each state callback checks
     * it before calling.
     */
    private OnPlayStateListener stateListener;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        // Only this constructor hides bottomProgressBar; a player built from code alone keeps its default
        // visibility.
        super(context, attrs);
        bottomProgressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener, and passing null stops the reports.
     */
    public void setonPlayStateListener(OnPlayStateListener stateListener){
        this.stateListener = stateListener;
    }

    @Override
    public int getLayoutId() {
        // Supplies this library's jz_layout_standard as the player's layout resource, so the
        // startButton, replayTextView and fullscreen views used here come from that layout.
        return R.layout.jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    private int lastState = 0;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            int screenState = currentScreen;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v,event);
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        // super runs first, so the listener is called only after the base class has handled the
        // transition to playing.
        super.onStatePlaying();
        if(stateListener != null)
            stateListener.onStateChanged(1);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();

        // Reports 2 after the base pause handling has run.
        if(stateListener != null)
            stateListener.onStateChanged(2);
    }

    @Override
    public void onStateError() {
        super.onStateError();

        // Reports 3 after the base class has handled the error state.
        if(stateListener != null)
            stateListener.onStateChanged(3);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();

        // Reports 4 after the base class has handled playback finishing on its own.
        if(stateListener != null)
            stateListener.onStateChanged(4);
    }

    @Override
    public void onInfo(int more, int longBack) {
        super.onInfo(more, longBack);

    }

    @Override
    public void onError(int stream, int loop) {
        super.onError(stream, loop);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void updateStartImage() {
                // Branches on currentState: 3 and 7 hide both startButton and replayTextView, 6 shows both
                // with the replay image, 5 shows startButton with the play image and leaves
                // replayTextView as it is, anything else sets the play image and hides replayTextView.
                if (currentState == 3) {
                    startButton.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(R.drawable.jz_click_pause_selector);
                    replayTextView.setVisibility(View.INVISIBLE);
                } else if (currentState == 7) {
                    startButton.setVisibility(View.INVISIBLE);
                    replayTextView.setVisibility(View.INVISIBLE);
                } else if (currentState == 6) {
                    startButton.setVisibility(View.VISIBLE);
                    startButton.setImageResource(R.drawable.jz_click_replay_selector);
                    replayTextView.setVisibility(View.VISIBLE);
                } else if (currentState == 5) {
                    startButton.setVisibility(View.VISIBLE);
                    startButton.setImageResource(R.drawable.jz_click_play_selector);
                } else {
                    startButton.setImageResource(R.drawable.jz_click_play_selector);
                    replayTextView.setVisibility(View.INVISIBLE);
                }
    }

    @Override
    public void changeUiToPauseClear() {
        // currentScreen of 0, 1 and 2 all get the same seven visibilities; any other value leaves the views
        // untouched.
        if (currentScreen == 0 || currentScreen == 1) {
            // The third and sixth controls in the base setAllControlsVisiblity order become
            // VISIBLE and the other five INVISIBLE.
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        } else if (currentScreen == 2) {

            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    /**
     * Receives 1 to 4 depending on which of onStatePlaying, onStatePause, onStateError or
     * onStateAutoComplete ran.
     */
    public interface OnPlayStateListener{
        void onStateChanged(int currentState);
    }
}
