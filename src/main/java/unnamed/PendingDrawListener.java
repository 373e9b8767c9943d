package unnamed;

import android.view.ViewTreeObserver;

/**
 * A {@link ViewTreeObserver.OnPreDrawListener} that, once the state is active with a pending
 * draw, clears it and removes itself; drawing proceeds only while the state is active.
 */
public final class PendingDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final PreDrawState state;
  public final AnchorView anchorView;

  public PendingDrawListener(PreDrawState state, AnchorView anchorView) {
    this.state = state;
    this.anchorView = anchorView;
  }

  @Override public boolean onPreDraw() {
    // The listener unregisters itself only when both conditions hold. While inactive, it stays
    // registered and returning false cancels each draw.
    if (state.active && state.pendingDraw != null) {
      anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
      state.pendingDraw = null;
    }
    return state.active;
  }
}
