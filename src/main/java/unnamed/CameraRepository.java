package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;

// The cameras in use, by id. On deinit they move to released until each has let go; the deinit
// future is set when the last one has.
public final class CameraRepository {
    public final Object lock = new Object();
    public final LinkedHashMap<String, Releasable> instances = new LinkedHashMap<>();
    public final HashSet<Releasable> released = new HashSet<>();
    public FutureResult deinitFuture;
    public Completer deinitCompleter;
}
