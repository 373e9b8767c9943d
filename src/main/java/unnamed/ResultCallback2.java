package unnamed;

public interface ResultCallback2 {
    void handle(LogEvent logEvent);
}
