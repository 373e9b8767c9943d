// The React Native host's part of a scan (host code, not a stand-in): builds the context and
// KArrayDiscoveryModule, calls scan(types, timeoutMs), plays the network from a services file
// (each service is found by the discovery listener of its type, each resolve is answered) and
// prints, as JSON, the array the promise receives. Runs under Robolectric:
//   DiscoveryScan SERVICES_FILE TIMEOUT_MS [TYPE ...]
// Services file: one service a line, "name type host port [key=value ...]"; # starts a comment.
package reactnative;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.galririx.discovery.KArrayDiscoveryModule;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * Runs KArrayDiscoveryModule.scan under Robolectric against a scripted network; main passes its
 * arguments to the test as system properties and exits with 1 on any failure. The test offers each
 * listed service to the discovery listeners browsing its type. It then answers each resolve
 * listener once with the service's host, port and attributes, and repeats until a pass finds no
 * new listener. Finally the looper runs past the timeout, and the value the promise received is
 * printed as JSON, or null if it never got one.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryScan {
    public static void main(String[] args) {
        System.setProperty("scan.services", args[0]);
        System.setProperty("scan.timeout", args[1]);
        System.setProperty("scan.types", String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
        Result result = new JUnitCore().run(DiscoveryScan.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void scan() throws Exception {
        List<String[]> services = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("scan.services")))) {
            if (!line.isBlank() && !line.startsWith("#")) services.add(line.trim().split("\\s+"));
        }
        WritableArray types = Arguments.createArray();
        for (String type : System.getProperty("scan.types").split(" ")) {
            if (!type.isEmpty()) types.pushString(type);
        }
        long timeoutMs = Long.parseLong(System.getProperty("scan.timeout"));
        Context app = RuntimeEnvironment.getApplication();
        KArrayDiscoveryModule module = new KArrayDiscoveryModule(new ReactApplicationContext(app));
        Object[] received = new Object[1];
        module.scan(types, timeoutMs, value -> received[0] = value);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();

        // The network: every service is seen by the listeners browsing its type ...
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        for (String[] s : services) {
            List<NsdManager.DiscoveryListener> listeners = nsd.getDiscoveryListeners(s[1]);
            if (listeners != null) for (NsdManager.DiscoveryListener l : listeners) l.onServiceFound(info(s, false));
        }
        looper.idle();
        // ... and answers each resolve the module asks for, until none is left.
        Set<NsdManager.ResolveListener> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        for (boolean more = true; more; looper.idle()) {
            more = false;
            for (String[] s : services) {
                List<NsdManager.ResolveListener> resolves = nsd.getResolveListeners(info(s, false));
                if (resolves == null) continue;
                for (NsdManager.ResolveListener r : resolves) {
                    if (answered.add(r)) {
                        r.onServiceResolved(info(s, true));
                        more = true;
                    }
                }
            }
        }
        looper.idleFor(Duration.ofMillis(timeoutMs));
        System.out.println(json(received[0]));
    }

    private static NsdServiceInfo info(String[] s, boolean resolved) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(s[0]);
        info.setServiceType(s[1]);
        if (resolved) {
            info.setHost(InetAddress.getByName(s[2]));
            info.setPort(Integer.parseInt(s[3]));
            for (int i = 4; i < s.length; i++) {
                String[] kv = s[i].split("=", 2);
                info.setAttribute(kv[0], kv.length > 1 ? kv[1] : null);
            }
        }
        return info;
    }

    private static String json(Object v) {
        if (v instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) v).forEach((k, x) -> j.add(json(k) + ":" + json(x)));
            return j.toString();
        }
        if (v instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) v).forEach(x -> j.add(json(x)));
            return j.toString();
        }
        if (v instanceof String) return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return String.valueOf(v);
    }
}
