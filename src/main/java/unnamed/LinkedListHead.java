package unnamed;

/**
 * Head of a linked list of nodes.
 */
public abstract class LinkedListHead {
    public abstract boolean isDeleted();
}
