/*
 * Both callbacks copy the service's name and type into a map. They then post a method call named
 * for the event with that map.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;

// Hands the services an mDNS browse finds or loses to the Dart side, on the main thread.
public final class DiscoveryEventHandler {
    public final int kind;
    public final NdiAudioController controller;

    public DiscoveryEventHandler(int kind, NdiAudioController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    public void serviceFound(NsdServiceInfo info) {
        send("mdnsFound", info);
    }

    public void serviceLost(NsdServiceInfo info) {
        send("mdnsLost", info);
    }

    private void send(String method, NsdServiceInfo info) {
        // LinkedHashMap keeps name ahead of type in the map that is sent.
        LinkedHashMap service = new LinkedHashMap();
        service.put("name", info.getServiceName());
        service.put("type", info.getServiceType());
        // The map is built on the calling thread before posting, so only the invoke runs on
        // mainHandler. The null result callback drops any reply.
        controller.mainHandler.post(() -> ((MethodChannel) controller.eventSink).invokeMethod(method, service, null));
    }
}
