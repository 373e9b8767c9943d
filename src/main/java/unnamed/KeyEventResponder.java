package unnamed;

// Told whether the Dart side handled a key event.
public interface KeyEventResponder {
    void handled(boolean handled);
}
