package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

// Stand-in for the Flutter embedding's registration of the app's generated plugins with the engine.
public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    // The app's channel is set up by its controller (MainActivity.configureFlutterEngine); the
    // third-party plugins the registrant would add are not part of this code.
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
