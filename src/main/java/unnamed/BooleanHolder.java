package unnamed;

// A mutable flag that several callbacks share.
public final class BooleanHolder {
    public boolean value;
}
