package com.velvivio.zcj_common_libs.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.velvivio.zcj_common_libs.R;

/**
 * Forwards four playback callbacks to an optional listener as the codes 1 to 4, and overrides how
 * the shown buttons react to state.
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {
    private OnPlayStateListener stateListener;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        // Only this constructor hides V; a player built from code alone keeps V's default
        // visibility.
        super(context, attrs);
        V.setVisibility(View.GONE);
    }

    /**
     * One listener at a time; a new one replaces the old, and null stops notifications.
     */
    public void setonPlayStateListener(OnPlayStateListener stateListener){
        this.stateListener = stateListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void c(Context context) {
        super.c(context);

    }

    private int lastState = 0;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            int screenState = n;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v,event);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void i() {
        // The listener is told only after the base class has finished, so it sees the updated
        // state; code 1 here.
        super.i();
        if(stateListener != null)
            stateListener.onStateChanged(1);
    }

    @Override
    public void j() {
        // Code 2 is sent after the base call.
        super.j();

        if(stateListener != null)
            stateListener.onStateChanged(2);
    }

    @Override
    public void k() {
        // Code 3 is sent after the base call.
        super.k();

        if(stateListener != null)
            stateListener.onStateChanged(3);
    }

    @Override
    public void l() {
        // Code 4 is sent after the base call.
        super.l();

        if(stateListener != null)
            stateListener.onStateChanged(4);
    }

    @Override
    public void a(int more, int longBack) {
        super.a(more, longBack);

    }

    @Override
    public void b(int stream, int loop) {
        super.b(stream, loop);
    }

    @Override
    public void x() {
        super.x();

    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    public void T() {
                // Branches on m: 3 and 7 hide both q and ag, 6 shows both with the replay image, 5
                // shows q with the play image and leaves ag as it is, anything else sets the play
                // image and hides ag.
                if (m == 3) {
                    q.setVisibility(View.INVISIBLE);
                    q.setImageResource(R.drawable.jz_click_pause_selector);
                    ag.setVisibility(View.INVISIBLE);
                } else if (m == 7) {
                    q.setVisibility(View.INVISIBLE);
                    ag.setVisibility(View.INVISIBLE);
                } else if (m == 6) {
                    q.setVisibility(View.VISIBLE);
                    q.setImageResource(R.drawable.jz_click_replay_selector);
                    ag.setVisibility(View.VISIBLE);
                } else if (m == 5) {
                    q.setVisibility(View.VISIBLE);
                    q.setImageResource(R.drawable.jz_click_play_selector);
                } else {
                    q.setImageResource(R.drawable.jz_click_play_selector);
                    ag.setVisibility(View.INVISIBLE);
                }
    }

    @Override
    public void Q() {
        // n of 0, 1 and 2 all get the same seven visibilities; any other n leaves the views
        // untouched.
        if (n == 0 || n == 1) {
            a(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        } else if (n == 2) {

            a(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    /**
     * Receives 1 to 4 depending on which of i, j, k or l ran.
     */
    public interface OnPlayStateListener{
        void onStateChanged(int currentState);
    }
}
