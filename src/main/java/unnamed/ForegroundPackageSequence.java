package unnamed;

import android.app.usage.UsageEvents;

/**
 * The packages of the apps moved to the foreground, in the order of the usage events; completion
 * is the iterator that pulls them.
 */
public final class ForegroundPackageSequence {
    public final UsageEvents events;
    public SequenceIterator completion;

    public ForegroundPackageSequence(UsageEvents events, SequenceIterator completion) {
        this.events = events;
        this.completion = completion;
    }

    // The next package moved to the foreground, null after the last event.
    public String nextValue() {
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                return event.getPackageName();
            }
        }
        return null;
    }
}
