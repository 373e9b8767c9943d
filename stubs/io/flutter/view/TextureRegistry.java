package io.flutter.view;

import android.view.Surface;

// Stand-in for the Flutter engine's texture registry: only the surface producer it hands out.
public interface TextureRegistry {

    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        // Told about the producer's surface; the app's callbacks implement it.
        interface Callback {
        }
    }
}
