package unnamed;

// Told the error of a task that failed.
public interface ZoomListener {
    void onFailure(Exception error);
}
