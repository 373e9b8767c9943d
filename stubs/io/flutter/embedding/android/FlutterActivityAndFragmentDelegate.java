package io.flutter.embedding.android;

// Stand-in for the fragment's delegate: whether its engine came from the host (here it never does).
public final class FlutterActivityAndFragmentDelegate {
    public boolean isFlutterEngineFromHost;
}
