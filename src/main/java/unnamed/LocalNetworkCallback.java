/*
 * Network callback that, with location info requested, reads the SSID from Wi-Fi transport info
 * and replies once on the handler's thread; the shared finished flag means whichever of the
 * timeout or this callback answers first wins, and the other does nothing.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.os.Handler;

import com.galririx.ndiaudio.MainActivity;

/**
 * Reads the Wi-Fi SSID from the first capabilities it is given and replies once, on the handler's
 * thread, unless the timeout has already answered. It then unregisters itself.
 */
public final class LocalNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;
    public final Handler handler;
    public final BooleanHolder finished;
    public final UnaryFunction reply;
    public final ConnectivityManager service;
    public final ObjectHolder self;

    public LocalNetworkCallback(MainActivity activity, Handler handler, BooleanHolder finished, UnaryFunction reply,
            ConnectivityManager service, ObjectHolder self) {
        // Without FLAG_INCLUDE_LOCATION_INFO the WifiInfo in the capabilities would carry a
        // redacted SSID.
        super(FLAG_INCLUDE_LOCATION_INFO);
        this.activity = activity;
        this.handler = handler;
        this.finished = finished;
        this.reply = reply;
        this.service = service;
        this.self = self;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        TransportInfo info = capabilities.getTransportInfo();
        // Non-Wi-Fi transports give a null SSID, which is passed to cleanSsid as it is.
        String ssid = info instanceof WifiInfo ? ((WifiInfo) info).getSSID() : null;
        handler.post(() -> {
            if (finished.value) {
                return;
            }
            finished.value = true;
            try {
                // Any failure to unregister is swallowed so the reply is still sent.
                service.unregisterNetworkCallback(this);
            } catch (Throwable ignored) {
            }
            reply.invoke(MainActivity.cleanSsid(ssid));
        });
    }
}
