package unnamed;

// Stand-in for the Flutter embedding's event channel stream handler.
public interface StreamHandler {
    void setEventSink(EventSink sink);

    void onCancel();
}
