package io.flutter.plugin.common;

// Stand-in for the Flutter embedding's event channel: only its stream handler and sink.
public final class EventChannel {

    // The event channel's stream handler.
    public interface StreamHandler {
        void onListen(EventSink sink);

        void onCancel();
    }

    // The event channel's sink (no member is called).
    public interface EventSink {
    }
}
