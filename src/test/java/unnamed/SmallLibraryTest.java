/*
 * Plain JUnit tests of small library pieces that need no Android runtime: an array-backed
 * immutable list, a set view, an index-tracking heap, callback and task wrappers, and encoder and
 * text helpers. Each test builds its subject directly. Checks go through public results and also
 * through package-visible state such as the heap array, node indexes and holders. The heap test
 * drains the queue fully. Along the way it checks that every node's stored index still equals its
 * slot.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SmallLibraryTest {

    @Test
    public void immutableListAnswersFromItsArray() {
        // The backing array has four slots but the size is 3, so the fourth element lies outside
        // the list.
        RegularImmutableList list = new RegularImmutableList(new Object[] {"a", "b", "c", "unused"}, 3);
        assertEquals(3, list.size());
        assertEquals("b", list.get(1));
        // Index 3 is out of range even though the array holds a value there.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
        Object[] copy = new Object[3];
        // Copies only the first three elements and returns 3.
        assertEquals(3, list.copyIntoArray(copy));
        assertArrayEquals(new Object[] {"a", "b", "c"}, copy);
        // `equals` and `hashCode` follow the `List` contract, matching an ordinary list with the
        // same elements.
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals(Arrays.asList("a", "b", "c").hashCode(), list.hashCode());
        // Mutators throw, since the list is immutable.
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));
    }

    @Test
    public void objectSetEqualsAnySetOfTheSameElements() {
        RegularImmutableList list = new RegularImmutableList(new Object[] {"a", "b"}, 2);
        // The subclass supplies only `iterator` and `size`; `equals` and `hashCode` come from
        // `AbstractObjectSet`.
        AbstractObjectSet set = new AbstractObjectSet() {
            @Override public Iterator iterator() { return list.iterator(); }
            @Override public int size() { return list.size(); }
        };
        // Equal to any set holding the same elements, whatever the order. A set of the same size
        // with another element, a smaller set and a list are all unequal.
        assertTrue(set.equals(new HashSet<>(Arrays.asList("b", "a"))));
        assertFalse(set.equals(new HashSet<>(Arrays.asList("a", "c"))));
        assertFalse(set.equals(new HashSet<>(Arrays.asList("a"))));
        assertFalse(set.equals(list));
        // Matches `HashSet`'s hash, the sum of the element hashes.
        assertEquals(new HashSet<>(list).hashCode(), set.hashCode());
    }

    @Test
    public void nodeHeapKeepsTheMinimumFirstAndTheIndexes() {
        NodeQueue queue = new NodeQueue();
        List<HeapNode> nodes = new ArrayList<>();
        // Times are added out of order, so the heap must reorder them; 1 ends up at the root.
        for (long t : new long[] {5, 3, 8, 1, 4, 7, 2, 6}) {
            HeapNode node = new HeapNode(t);
            nodes.add(node);
            queue.addNode(node);
            // Adding a node records the queue as its holder.
            assertSame(queue, node.holder);
        }
        assertEquals(1, queue.heap[0].nanoTime);
        HeapNode four = nodes.get(4);
        // Removing by stored index returns the node with time 4, resets its index to -1 and clears
        // its holder.
        assertSame(four, queue.removeAt(four.index));
        assertEquals(-1, four.index);
        assertNull(four.holder);
        List<Long> order = new ArrayList<>();
        // `SIZE_UPDATER` reads the queue's size field. After each root removal, every remaining
        // node's index must still equal its slot.
        while (NodeHeap.SIZE_UPDATER.get(queue) > 0) {
            for (int i = 0; i < NodeHeap.SIZE_UPDATER.get(queue); i++) {
                assertEquals(i, queue.heap[i].index);
            }
            order.add(queue.removeAt(0).nanoTime);
        }
        // The drain comes out sorted, and time 4 is missing because it was already removed.
        assertEquals(Arrays.asList(1L, 2L, 3L, 5L, 6L, 7L, 8L), order);
    }

    @Test
    public void valueCallbackHandsTheValueOnAsAResult() {
        List<Object> got = new ArrayList<>();
        // Unwraps the `ResultUtils` each adapter hands on and keeps its value.
        UnaryFunction collect = x -> got.add(((ResultUtils) x).value);
        new ValueCallbackAdapter(0, collect).onReceiveValue(true);
        new ValueCallbackAdapter(1, collect).onReceiveValue("done");
        assertEquals(Arrays.asList(true, "done"), got);
        // Selector 0 casts the received value to a boolean, so a string fails before anything is
        // collected and `got` keeps two entries.
        assertThrows(ClassCastException.class, () -> new ValueCallbackAdapter(0, collect).onReceiveValue("true"));
        assertEquals(2, got.size());
    }

    @Test
    public void taskRunnablesRunAndCancel() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CancellableTask task = new CancellableTask(runs::incrementAndGet);
        // Selector 0 runs the wrapped task once.
        new TaskRunnable(task, 0).run();
        assertEquals(1, runs.get());
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            // Scheduled an hour out so it cannot run before the cancel below.
            task.future = executor.schedule(new TaskRunnable(task, 0), 1, TimeUnit.HOURS);
            // Selector 1 cancels the task's stored future instead of running it.
            new TaskRunnable(task, 1).run();
            assertTrue(task.future.isCancelled());
        } finally {
            executor.shutdownNow();
        }
        RunnableTask wrapped = new RunnableTask(runs::incrementAndGet, 42L, true);
        wrapped.run();
        assertEquals(2, runs.get());
        // The `toString` ends with the given number and `Blocking` for the true flag.
        assertTrue(wrapped.toString(), wrapped.toString().endsWith(", 42, Blocking]"));
    }

    @Test
    public void switchMapNumbersTheCommands() {
        // An ordinal-indexed table that gives START, STOP and STOP_AND_RESET_REPLAY_CACHE the case
        // numbers 1 to 3.
        int[] map = LifecycleSwitchMap.CASE_BY_ORDINAL;
        assertEquals(1, map[StartStopCommand.START.ordinal()]);
        assertEquals(2, map[StartStopCommand.STOP.ordinal()]);
        assertEquals(3, map[StartStopCommand.STOP_AND_RESET_REPLAY_CACHE.ordinal()]);
    }

    @Test
    public void encodersBuildTheirTagsAndRejectEveryObject() {
        ObjectEncoder[] encoders = {LogEventEncoderConfig.INSTANCE, MetricsEncoderConfig.INSTANCE,
                FourTagEncoderConfig.INSTANCE, TwoTagEncoderConfig.INSTANCE, ViewEncoderConfig.INSTANCE};
        for (ObjectEncoder encoder : encoders) {
            // Every encoder casts its object argument, so a plain `Object` throws
            // `ClassCastException`, and a null first argument throws `NullPointerException`.
            assertThrows(ClassCastException.class, () -> encoder.encode("event", new Object()));
            assertThrows(NullPointerException.class, () -> encoder.encode(null, new Object()));
        }
    }

    @Test
    public void objectUtilsHelpers() {
        Throwable cause = new IllegalStateException("boom");
        // Joins the prefix, the throwable's `toString`, the separator and the trace; a null
        // throwable prints as `null` and an empty trace adds nothing.
        assertEquals("Cause: java.lang.IllegalStateException: boom, Stacktrace: trace",
                ObjectUtils.concatWithThrowable("Cause: ", cause, ", Stacktrace: ", "trace"));
        assertEquals("Cause: null, Stacktrace: ", ObjectUtils.concatWithThrowable("Cause: ", null, ", Stacktrace: ", ""));
        TagEntry entry = new TagEntry(3, FieldPolicy.DEFAULT);
        // `singletonMap` gives a map equal to `Map.of` with the same single entry.
        assertEquals(Map.of(Tag.class, entry), ObjectUtils.singletonMap(Tag.class, entry));
    }
}
