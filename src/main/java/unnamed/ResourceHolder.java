package unnamed;

// Holds a resource to be released later (RunnableDispatcher kind 7).
public final class ResourceHolder {
    public Object resource;
}
