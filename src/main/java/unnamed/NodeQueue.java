package unnamed;

/**
 * The queue of timed nodes: a {@link NodeHeap} whose nodes point back to it.
 */
public class NodeQueue extends NodeHeap {
}
