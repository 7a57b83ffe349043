/*
 * Swipe-to-go-back container built on ViewDragHelper. attachToActivity must run before any drag,
 * because it records the activity to finish and the content view, which is the only child that can
 * be dragged. On ACTION_DOWN the touch x picks which enabled edge, if any, is tracked, and
 * interception only starts from a tracked edge. While dragging, listeners get the edge and the
 * fraction moved, a one-shot threshold event and drag state changes; once the content is fully off
 * screen the activity finishes with no exit animation.
 */
package com.velvivio.lbpet.base.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sits between the window decor and the activity content. Dragging the content from a tracked
 * edge moves it aside; released past the threshold (or flung outwards) it leaves the screen and
 * the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * These reuse ViewDragHelper's edge bits so they can be OR-ed into edgeFlags, e.g. EDGE_LEFT |
     * EDGE_RIGHT tracks both edges.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    /**
     * Fraction of the content width. A release with no horizontal speed must be past it to
     * complete; on a 1080 px wide view that means beyond 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    /**
     * Called in insertion order; a listener added twice is notified twice, and there is no removal
     * method.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private int edgeFlags = EDGE_LEFT;
    /**
     * Width in pixels of the strip along an edge where a touch can start a swipe.
     */
    private int edgeSize;
    /**
     * Edge the current gesture began on, or 0 for none; set on each ACTION_DOWN and read by the
     * capture, clamp and release callbacks.
     */
    private int trackingEdge;
    /**
     * How far the content has moved, from 0 in place to 1 fully off screen.
     */
    private float scrollPercent;
    /**
     * Records that onScrollOverThreshold has already fired, so it fires once per crossing rather
     * than on every move.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1f keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // 20 dp converted to pixels, e.g. 60 px at density 3.
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * The value is in pixels, not dp.
     */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the decor's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor's first child is removed and re-parented under this layout, then this layout
        // takes its place in the decor; removal must come first because a view with a parent
        // cannot be added to another.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With gestures off, touch handling falls back to FrameLayout and this layout intercepts
        // nothing.
        if (!enableGesture) {
            return super.onInterceptTouchEvent(event);
        }
        // Only a fresh down picks the edge, and later events of the same gesture reuse it. E.g.
        // with a 60 px edge size, a down at x=40 tracks EDGE_LEFT and one at x=200 tracks none.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            trackingEdge = edgeAt(event.getX());
        }
        try {
            // With no tracked edge nothing is intercepted, so children keep every touch that
            // doesn't start at an edge. An ArrayIndexOutOfBoundsException from the helper is
            // caught, and the event is then not intercepted.
            return trackingEdge != 0 && dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the helper, and returning true keeps the rest of the gesture coming
        // to this layout.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Drives the settle started in onViewReleased: each frame moves the content one step and
        // requests the next frame until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int edgeAt(float x) {
        // Left is checked first, so on a view narrower than twice edgeSize a touch inside both
        // strips counts as left.
        if ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize) {
            return EDGE_LEFT;
        }
        // E.g. width 1080 with edgeSize 60 puts the right strip at x >= 1020.
        if ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize) {
            return EDGE_RIGHT;
        }
        return 0;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only when the gesture began at a tracked
            // edge.
            return enableGesture && child == contentView && trackingEdge != 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive range tells ViewDragHelper that horizontal drags are possible; the
            // actual bounds come from clampViewPositionHorizontal.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the left edge the content may only move right, between 0 and its width; from
            // the right edge only left, between -width and 0. E.g. width 1080 and a left-edge drag
            // to 1200 clamps to 1080.
            if (trackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            return Math.min(0, Math.max(left, -child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // left divided by the width gives the fraction, e.g. left 540 on a 1080 view is 0.5;
            // abs makes right-edge swipes, where left is negative, positive too.
            scrollPercent = Math.abs((float) left / changedView.getWidth());
            for (SwipeListener listener : listeners) {
                listener.onSwipeMoved(trackingEdge, scrollPercent);
            }
            // Dropping back under the threshold re-arms the one-shot event, so a drag that crosses
            // it again fires it again.
            if (scrollPercent < SCROLL_THRESHOLD) {
                overThreshold = false;
            } else if (!overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Fully off screen finishes the activity once; the isFinishing check stops repeats
            // from later position changes, and the zero transition suppresses an exit animation
            // after the swipe.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int finalLeft = 0;
            // The release picks the settle target (&& groups before ||): any outward speed
            // completes the swipe, any inward speed snaps back, and zero speed completes only when
            // strictly past the threshold. E.g. left edge, xvel 0, scrollPercent 0.4 settles at
            // the full width, and the activity finishes on arrival.
            if (trackingEdge == EDGE_LEFT && (xvel > 0 || xvel == 0 && scrollPercent > SCROLL_THRESHOLD)) {
                finalLeft = width;
            } else if (trackingEdge == EDGE_RIGHT && (xvel < 0 || xvel == 0 && scrollPercent > SCROLL_THRESHOLD)) {
                finalLeft = -width;
            }
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            // invalidate starts the computeScroll loop that carries the settle out frame by frame.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // state is ViewDragHelper's STATE_IDLE, STATE_DRAGGING or STATE_SETTLING, passed
            // through unchanged.
            for (SwipeListener listener : listeners) {
                listener.onSwipeStateChanged(state);
            }
        }
    }

    /**
     * Called on the UI thread from touch and settle handling; onSwipeMoved gets the tracked edge
     * and a fraction from 0 to 1.
     */
    public interface SwipeListener {
        void onSwipeStateChanged(int state);

        void onScrollOverThreshold();

        void onSwipeMoved(int edgeFlag, float moveFraction);
    }
}
