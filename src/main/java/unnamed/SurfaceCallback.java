package unnamed;

import io.flutter.view.TextureRegistry;

// The texture producer's callback for the surface request it serves.
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object request;

    public SurfaceCallback(int kind, Object request) {
        this.kind = kind;
        this.request = request;
    }
}
