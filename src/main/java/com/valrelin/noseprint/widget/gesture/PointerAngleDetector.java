package com.valrelin.noseprint.widget.gesture;

import android.view.MotionEvent;

/**
 * <p>Tracks the positions of two pointers and computes the slope between them.
 *
 */
public final class PointerAngleDetector {

  public interface Listener {
    void onGesture(float angle, float x, float y);
  }

  Listener listener;

  float pivotX;
  float pivotY;

  float firstX;
  float firstY;
  float secondX;
  float secondY;


  /**
   * <p>Creates a new instance of PointerAngleDetector.</p>
   *
   * @param listener the gesture callback.
   */
  public PointerAngleDetector(Listener listener) {
    this.listener = listener;
  }

  /**
   * Calculates the slope between the first two pointers.
   *
   * @param event touch event with at least two pointers
   * @return slope of the 2 pointers
   */
  final float calculateSlope(MotionEvent event) {
    // The coordinates of pointers 0 and 1 are also stored in fields.
    firstX = event.getX(0);
    firstY = event.getY(0);
    secondX = event.getX(1);
    secondY = event.getY(1);
    // Pointers at (0,0) and (10,5) give 0.5. Equal x values divide by zero in float, giving
    // infinity or NaN rather than throwing.
    return (secondY - firstY) / (secondX - firstX);
  }

}
