/*
 * Runs as a delayed task that races the network callback for the same reply. The shared finished
 * flag decides which of them answers, so this task replies at most once and does nothing if the
 * callback already has.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.galririx.ndiaudio.MainActivity;

// The SSID query's timeout: unless the callback answered, it unregisters it and replies null.
public final class NetworkTimeoutTask implements Runnable {
    public final Handler handler;
    public final BooleanHolder finished;
    public final MainActivity activity;
    public final UnaryFunction reply;
    public final ConnectivityManager service;
    public final ObjectHolder callback;
    public final int kind;

    public NetworkTimeoutTask(Handler handler, BooleanHolder finished, MainActivity activity, UnaryFunction reply,
            ConnectivityManager service, ObjectHolder callback, int kind) {
        this.handler = handler;
        this.finished = finished;
        this.activity = activity;
        this.reply = reply;
        this.service = service;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Set means the callback already answered, so neither the unregister nor the null reply
        // may happen again.
        if (finished.value) {
            return;
        }
        // The flag is set before unregistering and replying, so any later check of the flag treats
        // the query as over.
        finished.value = true;
        try {
            // Anything thrown while unregistering is swallowed, so the null reply below is still
            // sent.
            service.unregisterNetworkCallback((ConnectivityManager.NetworkCallback) callback.value);
        } catch (Throwable ignored) {
        }
        reply.invoke(null);
    }
}
