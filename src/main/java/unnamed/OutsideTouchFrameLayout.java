/*
 * A content frame layout tied to a PopupController. Key events reach the controller first. A press
 * that starts more than a few pixels outside the view's bounds dismisses the controller's first
 * item instead of reaching the children.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

/**
 * A {@link ContentFrameLayout} that forwards key events to its {@link PopupController}
 * and dismisses it when a touch starts outside its bounds.
 */
public final class OutsideTouchFrameLayout extends ContentFrameLayout {
  /**
   * Tolerance in pixels on each side: with a width of 200, a down event at x 206 counts as
   * outside, while x 205 does not.
   */
  private static final int OUTSIDE_TOUCH_RANGE = 5;

  public final PopupController controller;

  public OutsideTouchFrameLayout(PopupController controller, ThemedContext context) {
    super(context);
    this.controller = controller;
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    // Because || short-circuits, super handles the event only when the controller did not consume
    // it.
    return controller.onKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    if ((event.getAction() == MotionEvent.ACTION_DOWN)
    &&  ((int) event.getX() < -OUTSIDE_TOUCH_RANGE
     || (int) event.getY() < -OUTSIDE_TOUCH_RANGE
     || (int) event.getX() > getWidth() + OUTSIDE_TOUCH_RANGE
     || (int) event.getY() > getHeight() + OUTSIDE_TOUCH_RANGE)) {
      controller.dismiss(controller.getItem(0), true);
      // Returning true intercepts the gesture, so children never receive this down event.
      return true;
    } else {
      return super.onInterceptTouchEvent(event);
    }
  }

  @Override public void setBackgroundResource(int drawableRes) {
    // The drawable is resolved through DrawableResources with this view's context before it is
    // applied.
    setBackgroundDrawable(DrawableResources.getDrawable(getContext(), drawableRes));
  }
}
