/*
 * Exercises KArrayDiscoveryModule.scan under Robolectric's shadow NsdManager. Each test starts a
 * scan, then plays finds, resolves, losses and failures on the listeners the module registered. It
 * then moves the main looper past the scan's 1000 ms timeout and checks what reached the callback.
 * Each helper idles the main looper after its step, so work the module posts there has run before
 * the next event or assertion.
 */
package com.galririx.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

/** The module under Robolectric's NsdManager: each test plays the network's finds and resolves. */
@RunWith(RobolectricTestRunner.class)
public class KArrayDiscoveryModuleTest {
    private static final String HTTP = "_http._tcp";
    private static final String OSC = "_osc._udp";
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
    private final KArrayDiscoveryModule module = new KArrayDiscoveryModule(new ReactApplicationContext(app));
    private final List<Object> results = new ArrayList<>();

    private void scan(String... types) {
        WritableArray array = Arguments.createArray();
        for (String type : types) array.pushString(type);
        // 1000 is the timeout passed to the module; results::add records each answer, so
        // results.size() counts how often the callback ran.
        module.scan(array, 1000, results::add);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void timeout() {
        // Moves the looper's clock by the full 1000 ms timeout given in scan, so the delayed end
        // of the scan runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static NsdServiceInfo info(String name, String type) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        return info;
    }

    private void find(String name, String type) {
        for (NsdManager.DiscoveryListener l : nsd.getDiscoveryListeners(type)) l.onServiceFound(info(name, type));
        idle();
    }

    private NsdManager.ResolveListener resolving(String name, String type) {
        List<NsdManager.ResolveListener> listeners = nsd.getResolveListeners(info(name, type));
        // The last registered resolve listener is the one for the module's most recent resolve of
        // that name and type; with none, get(-1) throws and the test fails.
        return listeners.get(listeners.size() - 1);
    }

    private void resolve(String name, String type, String ip, int port) throws Exception {
        NsdServiceInfo info = info(name, type);
        info.setHost(InetAddress.getByName(ip));
        info.setPort(port);
        // The model value is the uppercased name, which is why the expected entry for a shows
        // model=A.
        info.setAttribute("model", name.toUpperCase());
        resolving(name, type).onServiceResolved(info);
        idle();
    }

    @Test
    public void findsAndResolvesOneAtATimeKeepingOneEntryPerName() throws Exception {
        scan(HTTP, OSC);
        find("a", HTTP);
        find("b", OSC);
        find("a", OSC);
        // b is found, but no resolve is started for it while a's is still open: resolves go one at
        // a time.
        assertNull(nsd.getResolveListeners(info("b", OSC)));
        resolve("a", HTTP, "192.0.2.1", 80);
        resolve("b", OSC, "192.0.2.2", 9000);
        // a is resolved a second time, over OSC; the single a entry expected later carries port
        // 8000, so the later resolve replaces the earlier one.
        resolve("a", OSC, "192.0.2.1", 8000);
        // Every find is resolved, yet nothing is reported before the timeout.
        assertEquals(0, results.size());
        timeout();
        assertEquals("[[{name=a, fullName=a, host=192.0.2.1, port=8000, addresses=[192.0.2.1], txt={model=A}},"
                + " {name=b, fullName=b, host=192.0.2.2, port=9000, addresses=[192.0.2.2], txt={model=B}}]]",
                results.toString());
    }

    @Test
    public void serviceLostBeforeTheEndIsLeftOut() throws Exception {
        scan(HTTP);
        find("a", HTTP);
        find("b", HTTP);
        resolve("a", HTTP, "192.0.2.1", 80);
        resolve("b", HTTP, "192.0.2.2", 80);
        for (NsdManager.DiscoveryListener l : nsd.getDiscoveryListeners(HTTP)) l.onServiceLost(info("a", HTTP));
        timeout();
        assertEquals("[b]", names());
    }

    @Test
    public void emptyTypeListResolvesAtOnce() {
        scan();
        // With no types the empty list is reported at once, and the later timeout does not report
        // again.
        assertEquals("[[]]", results.toString());
        timeout();
        assertEquals(1, results.size());
    }

    @Test
    public void failedResolveDoesNotStallTheQueue() throws Exception {
        scan(HTTP);
        find("a", HTTP);
        find("b", HTTP);
        // Failing a's resolve must start b's; otherwise resolving finds no listener for b and the
        // test fails there.
        resolving("a", HTTP).onResolveFailed(info("a", HTTP), NsdManager.FAILURE_INTERNAL_ERROR);
        idle();
        resolve("b", HTTP, "192.0.2.2", 80);
        timeout();
        assertEquals("[b]", names());
    }

    @Test
    public void findsAfterTheTimeoutAreIgnored() throws Exception {
        scan(HTTP);
        List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners(HTTP);
        find("a", HTTP);
        resolve("a", HTTP, "192.0.2.1", 80);
        timeout();
        // After the timeout the module has stopped discovery, so the shadow holds no listeners for
        // the type.
        assertNull(nsd.getDiscoveryListeners(HTTP));
        for (NsdManager.DiscoveryListener l : listeners) l.onServiceFound(info("b", HTTP));
        idle();
        assertNull(nsd.getResolveListeners(info("b", HTTP)));
        assertEquals("[a]", names());
    }

    private String names() {
        // Also checks that there was exactly one report before reading the name of each entry from
        // it.
        assertEquals(1, results.size());
        List<Object> names = new ArrayList<>();
        for (Object entry : (List<?>) results.get(0)) names.add(((java.util.Map<?, ?>) entry).get("name"));
        return names.toString();
    }
}
