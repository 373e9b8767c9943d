package io.flutter.embedding.engine.loader;

// Stand-in for the Flutter engine's loader (not the engine): it knows the folder, inside the app's
// assets, that holds the Flutter UI's assets.
public final class FlutterLoader {
    public final FlutterApplicationInfo flutterApplicationInfo;

    public FlutterLoader(String flutterAssetsDir) {
        flutterApplicationInfo = new FlutterApplicationInfo(flutterAssetsDir);
    }
}
