package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

// A camera's request for a surface of the given resolution. Once the camera is done with the
// surface it is given, done() tells the listener on its executor.
public final class SurfaceRequest {
    public final Size resolution;
    public Surface surface;
    private Executor executor;
    private SurfaceResultListener listener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void provide(Surface surface, Executor executor, SurfaceResultListener listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    public void done() {
        SurfaceResultListener told = listener;
        if (told != null) {
            listener = null;
            executor.execute(() -> told.accept(this));
        }
    }
}
