package unnamed;

public final class ResourceReleaser {
    private ResourceReleaser() {}

    // Releases the resource, if there is one.
    public static void release(Releasable resource) {
        if (resource != null) {
            resource.release();
        }
    }
}
