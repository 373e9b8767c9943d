/*
 * Provides a Wi-Fi multicast lock named NdiDiscovery, made through the controller activity's
 * application context, for the lazy holder that asks for it.
 */
package unnamed;

import android.net.wifi.WifiManager;

// Kind 9: the multicast lock that mDNS browsing holds (not reference counted).
public final class LazyFactory implements ServiceProvider {
    public final int kind;
    public final NdiAudioController controller;

    public LazyFactory(int kind, NdiAudioController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public Object provide() {
        WifiManager wifi = controller.activity.getApplicationContext().getSystemService(WifiManager.class);
        WifiManager.MulticastLock lock = wifi.createMulticastLock("NdiDiscovery");
        // Without reference counting, one release frees the lock however often it was acquired.
        lock.setReferenceCounted(false);
        return lock;
    }
}
