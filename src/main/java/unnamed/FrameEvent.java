package unnamed;

// One camera frame event, counted and queued by a FrameCounter.
public final class FrameEvent {
}
