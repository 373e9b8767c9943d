/*
 * Keeps HeapNode objects in an array heap ordered by compareTo, with each node's index equal to
 * its slot so removeAt can take any node directly. addNode appends and sifts up, and removeAt
 * fills the hole with the last node and sifts it down or up. swap is the only step that exchanges
 * slots, and it keeps indices in step. setHolder casts this to NodeQueue, so instances must be
 * NodeQueue.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Binary min-heap of {@link HeapNode}s whose size is kept in an atomically updated field.
 */
public class NodeHeap {

    public HeapNode[] heap;

    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            NodeHeap.class, "size");

    @SuppressWarnings("UnusedDeclaration")
    private volatile int size;

    public void addNode(HeapNode node) {
        node.setHolder((NodeQueue) this);
        HeapNode[] tmp = heap;
        if (tmp == null) {
            // Capacity starts at 4 and doubles when full. Example: size 4 in length 4 grows to 8.
            tmp = heap = new HeapNode[4];
        } else {
            if (SIZE_UPDATER.get(this) >= tmp.length) {
                tmp = heap = Arrays.copyOf(tmp, SIZE_UPDATER.get(this) * 2);
            }
        }
        tmp[node.index = SIZE_UPDATER.get(this)] = node;
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) + 1);
        siftUp(node.index);
    }

    public HeapNode removeAt(int index) {
        HeapNode[] tmp = heap;
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1);
        if (index < SIZE_UPDATER.get(this)) {
            swap(index, SIZE_UPDATER.get(this));
            final int parent = (index - 1) >>> 1;
            // For index 0, parent is a huge value from the unsigned shift, but the short-circuit
            // avoids reading it. A node not below its parent sifts down; otherwise it sifts up.
            if (index <= 0 || tmp[index].compareTo(tmp[parent]) >= 0) {
                while (true) {
                    int child = ((index << 1) + 1);
                    if (child >= SIZE_UPDATER.get(this)) {
                        break;
                    }
                    int rightChild = (index << 1) + 2;
                    if (rightChild < SIZE_UPDATER.get(this) && tmp[rightChild].compareTo(tmp[child]) < 0) {
                        child = rightChild;
                    }
                    if (tmp[index].compareTo(tmp[child]) <= 0) {
                        break;
                    }
                    swap(index, child);
                    index = child;
                }
            } else {
                swap(index, parent);
                siftUp(parent);
            }
        }
        // After the swap, the removed node sits at the old last slot; it is detached and its slot
        // cleared.
        final HeapNode result = tmp[SIZE_UPDATER.get(this)];
        result.setHolder(null);
        result.index = -1;
        tmp[SIZE_UPDATER.get(this)] = null;
        return result;
    }

    public final void siftUp(int index) {
        HeapNode[] tmp;
        int parent;
        while (index > 0) {
            tmp = heap;
            parent = (index - 1) >>> 1;
            // Equal keys stop the climb, so ties do not move.
            if (tmp[parent].compareTo(tmp[index]) <= 0) {
                break;
            } else {
                swap(index, parent);
                index = parent;
            }
        }
    }

    public final void swap(int i, int j) {
        final HeapNode[] tmp = heap;
        HeapNode nodeJ = tmp[j];
        HeapNode nodeI = tmp[i];
        tmp[i] = nodeJ;
        tmp[j] = nodeI;
        nodeJ.index = i;
        nodeI.index = j;
    }
}
