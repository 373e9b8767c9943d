package unnamed;

import android.net.nsd.NsdManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

/**
 * One mDNS browse: its own thread, the listeners it registered and a generation that each
 * listener carries, so events of a browse that was stopped are dropped.
 */
public final class DiscoveryState {
    public final NsdManager nsdManager;
    public final DiscoveryEventHandler events;
    public final Handler handler;
    public final ArrayList listeners = new ArrayList();
    public boolean browsing;
    public boolean stopped;
    public int generation;

    public DiscoveryState(NsdManager nsdManager, DiscoveryEventHandler events) {
        this.nsdManager = nsdManager;
        this.events = events;
        HandlerThread thread = new HandlerThread("NdiDiscovery");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }
}
