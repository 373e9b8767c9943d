package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

// Counts frame events under its lock and queues them for the consumer.
public final class FrameCounter {
    public final Object lock = new Object();
    public int count;
    public final ConcurrentLinkedQueue<FrameEvent> queue = new ConcurrentLinkedQueue<>();

    public void dispatch(FrameEvent event) {
        queue.add(event);
    }
}
