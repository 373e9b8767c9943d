package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

// Stand-in for the Flutter engine: here only its Dart executor and the executor's messenger.
public final class FlutterEngine {
    public final DartExecutor dartExecutor = new DartExecutor();
}
