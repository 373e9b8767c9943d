/*
 * NSD calls these methods on its own thread. Found and lost services are posted to the state's
 * handler and only reach the events if this listener's generation still matches and the state is
 * not stopped. A newer browse therefore drowns out callbacks from an older listener. A start
 * failure is only logged, and the other lifecycle callbacks do nothing.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

// Browses one service type for a DiscoveryState; found and lost services go to its events.
public final class ServiceListener implements NsdManager.DiscoveryListener {
    public final DiscoveryState state;
    public final int generation;
    public final String serviceType;

    public ServiceListener(DiscoveryState state, int generation, String serviceType) {
        this.state = state;
        this.generation = generation;
        this.serviceType = serviceType;
    }

    // Only events of the browse that is still current get through.
    private boolean current() {
        return !state.stopped && state.generation == generation;
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        // current() is checked when the post runs, not when the event arrives, so a stop in
        // between still drops the event.
        state.handler.post(() -> { if (current()) state.events.serviceFound(info); });
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        state.handler.post(() -> { if (current()) state.events.serviceLost(info); });
    }

    @Override
    public void onStartDiscoveryFailed(String type, int errorCode) {
        // Only a warning with the type and error code is logged; no event reaches the state's
        // listeners.
        Log.w("NdiDiscovery", "browse " + type + " fallito: " + errorCode);
    }

    @Override
    public void onStopDiscoveryFailed(String type, int errorCode) {
    }

    @Override
    public void onDiscoveryStarted(String type) {
    }

    @Override
    public void onDiscoveryStopped(String type) {
    }
}
