package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter fragment that holds the engine. On attach it makes the engine once and
 * has its host configure it; the engine is the fragment's own, not one the host handed in.
 */
public final class FlutterFragment {
    public final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();
    public FlutterEngine flutterEngine;

    public void attach(FlutterFragmentActivity host) {
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine();
        }
        host.configureFlutterEngine(flutterEngine);
    }
}
