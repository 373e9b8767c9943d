package unnamed;

/**
 * An entry of a {@link NodeHeap}, ordered by its time; it knows its heap and its index there.
 */
public class HeapNode implements Comparable<HeapNode> {
    public final long nanoTime;
    public NodeQueue holder;
    public int index = -1;

    public HeapNode(long nanoTime) {
        this.nanoTime = nanoTime;
    }

    public void setHolder(NodeQueue holder) {
        this.holder = holder;
    }

    @Override
    public int compareTo(HeapNode other) {
        return Long.compare(nanoTime, other.nanoTime);
    }
}
