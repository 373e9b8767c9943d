package unnamed;

// Given the completer of a new future; answers a label for the future.
public interface PendingHandler {
    Object attachCompleter(Completer completer);
}
