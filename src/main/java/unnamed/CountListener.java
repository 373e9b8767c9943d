package unnamed;

// Told of each frame event, to count it and pass it on.
public interface CountListener {
    void countAndDispatch(FrameEvent event);
}
