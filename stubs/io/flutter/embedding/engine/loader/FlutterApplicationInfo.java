package io.flutter.embedding.engine.loader;

// Stand-in for the loader's application info: here only the folder of the Flutter UI's assets.
public final class FlutterApplicationInfo {
    public final String flutterAssetsDir;

    FlutterApplicationInfo(String flutterAssetsDir) {
        this.flutterAssetsDir = flutterAssetsDir;
    }
}
