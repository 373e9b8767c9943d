/*
 * Writes the service's networkAvailable flag from the connectivity callback thread. Every
 * available network sets it true and every lost network sets it false, so the most recent callback
 * decides the flag.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import com.galririx.ndiaudio.NdiStreamingService;

/**
 * Follows the Wi-Fi/Ethernet networks the stream goes out on: networkAvailable tells whether one
 * is up.
 */
public final class StreamNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final NdiStreamingService service;

    public StreamNetworkCallback(int kind, NdiStreamingService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        service.networkAvailable = true;
    }

    @Override
    public void onLost(Network network) {
        service.networkAvailable = false;
        // Losing a network also logs a warning under the "NDI" tag.
        Log.w("NDI", "rete persa durante lo stream");
    }
}
