/*
 * Completes a discovery start request once the local network permission answer arrives. It replies
 * to the Flutter result exactly once on each branch: null for a stale request, an error when
 * access is denied, or null after starting. On the granted path it acquires the controller's
 * multicast lock, reads the service types from the call's types argument, posts them to a new
 * DiscoveryState on its handler, and stores that state on the controller for release to find.
 */
package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.List;

public final class NsdStartCallback
        implements UnaryFunction {
    public final int expectedId;
    public final NdiAudioController controller;
    public final MethodChannel.Result resultCallback;
    public final MethodCall settings;
    public final Context context;

    public NsdStartCallback(int expectedId, NdiAudioController controller, MethodChannel.Result resultCallback, MethodCall settings, Context context) {
        this.expectedId = expectedId;
        this.controller = controller;
        this.resultCallback = resultCallback;
        this.settings = settings;
        this.context = context;
    }

    /**
     * grantedValue must be a Boolean. release() increments mdnsGeneration, so an answer for an older
     * expectedId is stale: it replies null and starts nothing.
     */
    @Override public final Object invoke(Object grantedValue) {
        // Unboxing a null grantedValue throws NullPointerException before any reply is sent.
        boolean granted = (boolean) grantedValue;
        int currentId = controller.mdnsGeneration;
        MethodChannel.Result answer = resultCallback;
        if (expectedId != currentId) {
            answer.success(null);
        } else if (!granted) {
            answer.error("local_network_denied", "local network access denied", null);
        } else {
            ((WifiManager.MulticastLock) ((LazyHolder) controller.channelLazy).getValue()).acquire();
            List types = (List) settings.argument("types");
            if (types == null) {
                // A missing types argument becomes an empty list, so discovery is still posted,
                // with [].
                types = Collections.EMPTY_LIST;
            }
            NsdManager nsdManager = context.getSystemService(NsdManager.class);
            DiscoveryState holder;
            if (nsdManager != null) {
                holder = new DiscoveryState(nsdManager, new DiscoveryEventHandler(0, controller));
                holder.handler.post(new RunnableDispatcher(holder, 3, types));
            } else {
                // Without an NsdManager the stored holder is null and the caller still gets
                // success.
                holder = null;
            }
            controller.networkCallbackHolder = holder;
            answer.success(null);
        }
        return VoidResult.INSTANCE;
    }
}
