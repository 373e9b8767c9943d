/*
 * hasNext pulls one value ahead from nextStep.nextValue() and keeps it until next() takes it. A
 * null value ends the iteration for good, so the sequence can never yield null as an element.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the values that its sequence (nextStep) produces one at a time, on demand.
 */
public final class SequenceIterator implements Iterator<Object> {
    public ForegroundPackageSequence nextStep;
    private Object pending;
    private boolean ready;
    private boolean done;

    @Override
    public boolean hasNext() {
        if (!ready && !done) {
            pending = nextStep.nextValue();
            if (pending == null) {
                done = true;
            } else {
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing ready makes the following hasNext pull a fresh value.
        ready = false;
        return pending;
    }
}
