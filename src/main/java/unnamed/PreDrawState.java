package unnamed;

/**
 * State read by {@link PendingDrawListener}: whether drawing is allowed and the draw waiting for it.
 */
public final class PreDrawState {
    public boolean active;
    public Object pendingDraw;
}
