package unnamed;

// An instance known to the Dart side by its identifier.
public final class InstanceRef {
    public final long identifier;

    public InstanceRef(long identifier) {
        this.identifier = identifier;
    }
}
