package unnamed;

// Hands a camera surface request a surface to draw into.
public interface SurfaceAttacher {
    void attachSurface(SurfaceRequest request);
}
