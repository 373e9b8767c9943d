package unnamed;

import android.view.Surface;

// Releases the surface once the camera is done with it.
public final class SurfaceResultListener {
    public final int kind;
    public final Surface surface;

    public SurfaceResultListener(int kind, Surface surface) {
        this.kind = kind;
        this.surface = surface;
    }

    public void accept(Object result) {
        surface.release();
    }
}
