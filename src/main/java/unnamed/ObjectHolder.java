package unnamed;

// A mutable slot that several callbacks share.
public final class ObjectHolder {
    public Object value;
}
