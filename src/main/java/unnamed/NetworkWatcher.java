package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

// Tells the Dart side ("lanChanged") when a local network comes or goes, while it is the watcher.
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final NdiAudioController controller;

    public NetworkWatcher(int kind, NdiAudioController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onAvailable(Network network) {
        controller.mainHandler.post(new RunnableDispatcher(controller, 0, this));
    }

    @Override
    public void onLost(Network network) {
        controller.mainHandler.post(new RunnableDispatcher(controller, 0, this));
    }
}
