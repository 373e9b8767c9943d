package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

// Stand-in for the engine's Dart executor, which owns the messenger of the app's channels.
public final class DartExecutor {
    public final BinaryMessenger binaryMessenger = new DartMessenger();
}
