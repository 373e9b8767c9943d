package unnamed;

import android.view.OrientationEventListener;

import java.util.ArrayList;

// The camera's rotation tracking: its listener, the pending rotation callbacks and the rotation.
public final class SessionState {
    public final Object lock = new Object();
    public final OrientationEventListener disabler;
    public final ArrayList pending = new ArrayList();
    public int state = -1;

    public SessionState(OrientationEventListener disabler) {
        this.disabler = disabler;
    }
}
