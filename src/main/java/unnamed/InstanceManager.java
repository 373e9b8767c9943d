package unnamed;

// Keeps the Dart side's instances by identifier; release lets one go and then tells callback.
public interface InstanceManager {
    void release(long identifier, Object callback);
}
