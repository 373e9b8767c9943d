/*
 * Produces the ints of an IndexRange, stopping at the value that equals last.
 */
package unnamed;

import java.util.Iterator;

/**
 * Walks an IndexRange: nextValue is the value next() gives, hasMore whether there is one.
 */
public final class IntRangeIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasMore;
    public int nextValue;

    public IntRangeIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        // A positive step needs first <= last, otherwise first >= last; EMPTY (1,0,1) starts with
        // none.
        this.hasMore = step > 0 ? first <= last : first >= last;
        // Empty iterators park nextValue on last, so next() reaches the end check and throws.
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == last) {
            if (!hasMore) {
                IterationErrors.noSuchElement();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
