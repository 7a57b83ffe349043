package com.velvivio.lbpet.component.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvivio.lbpet.component.shortvideo.R;

import java.util.Random;

/**
 * Layer over a video or image that shows a heart where it was double-tapped. Each heart is tilted
 * a little at random, grows, rises and fades, then is removed.
 */
public class LoveLayout extends FrameLayout {

    private static final int MAX_TILT = 30;

    private final Random random = new Random();
    private final int loveSize;

    public LoveLayout(Context context) {
        this(context, null);
    }

    public LoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loveSize = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The event's coordinates are taken as this layout's own; the heart sits just above them.
     */
    public void addLove(MotionEvent e) {
        final ImageView love = new ImageView(getContext());
        love.setImageResource(R.drawable.shortvideo_ic_love);
        LayoutParams params = new LayoutParams(loveSize, loveSize);
        params.leftMargin = (int) e.getX() - loveSize / 2;
        params.topMargin = (int) e.getY() - loveSize;
        love.setRotation(random.nextInt(MAX_TILT * 2 + 1) - MAX_TILT);
        addView(love, params);
        love.animate()
                .scaleX(1.6f).scaleY(1.6f)
                .translationY(-loveSize)
                .alpha(0f)
                .setStartDelay(300)
                .setDuration(700)
                .withEndAction(() -> removeView(love))
                .start();
    }
}
