package unnamed;

// Stand-in for the Flutter embedding's event channel sink (no member is called).
public interface EventSink {
}
