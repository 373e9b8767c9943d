/*
 * One fixed-size segment holding SEGMENT_SIZE atomic slots that start out null. Marking a slot
 * cleaned writes SLOT_MARKER into it and then asks the base Segment to clean up.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends Segment {
    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment previous, int i) {
        super(id, previous, i);
        this.slots = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);
    }

    @Override
    public final int getSlotCount() {
        // This count matches the slots array length, since both come from SEGMENT_SIZE.
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void markSlotCleaned(int index, CoroutineContext context) {
        // The marker is written before cleanUp is called, so the slot already holds it when
        // cleanup runs.
        slots.set(index, SemaphoreConstants.SLOT_MARKER);
        cleanUp();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SemaphoreSegment[id=");
        sb.append(this.id);
        sb.append(", hashCode=");
        sb.append(hashCode());
        sb.append(']');
        return sb.toString();
    }
}
