package io.flutter.embedding.engine;

import io.flutter.embedding.engine.loader.FlutterLoader;

// Stand-in for the engine's plugin registry: only the assets it hands to plugins, which hold the loader.
public final class FlutterEngineConnectionRegistry {

    public static final class DefaultFlutterAssets {
        public final FlutterLoader flutterLoader;

        public DefaultFlutterAssets(FlutterLoader flutterLoader) {
            this.flutterLoader = flutterLoader;
        }
    }
}
