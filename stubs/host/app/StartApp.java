// Starts the app as its users do (host code, not the app's): Robolectric, as Android, creates
// MainActivity, and this class plays what is not the app's, the Dart UI and the system.
//   StartApp [--deny] [--ssid NAME] [--wav FILE] [--ndi-out FILE] [--wait MS] [CALLS_FILE | -]
// The Dart UI: method calls in the JSON form of the app's method codec, one a line, from the file
// (or standard input, which Maven does not pass on: run with java for that) are sent on the channel; each reply and each method the app invokes back
// is printed ("wait MS" lets MS ms pass; # starts a comment). The system, as a user who agrees:
// a permission request is granted (--deny: denied), the screen-capture consent answered OK (the
// activity then regains the top), other activities for a result answered OK, started services
// run with their intent; each activity or settings screen opened is printed. --ssid: the phone
// is on this Wi-Fi, told to each network callback; --wav: the capture hears this 16-bit 48 kHz
// stereo WAV as the phone's audio, then silence; --ndi-out: the NDI stand-in writes what it is
// sent there. --wait: how long a reply is waited for (default 5000 ms).
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import com.galririx.ndiaudio.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import shadows.SystemProjection;
import unnamed.NdiStateStore;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String CHANNEL = "com.example.ndiaudio/native";

    public static void main(String[] args) {
        String calls = "-";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--deny")) System.setProperty("start.deny", "");
            else if (args[i].startsWith("--") && i + 1 < args.length) System.setProperty("start." + args[i].substring(2), args[++i]);
            else calls = args[i];
        }
        System.setProperty("start.calls", calls);
        // Options reach the run (in Robolectric's class loader) as system properties.
        if (System.getProperty("start.ndi-out") != null) System.setProperty("ndi.standin.audioOut", System.getProperty("start.ndi-out"));
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Object> told = Collections.newSetFromMap(new IdentityHashMap<>());
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private int waiting;
    private int startId;

    @Test
    public void run() throws Exception {
        if (option("wav") != null) ShadowAudioRecord.setSource(new WavSource(option("wav")));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        BinaryMessenger dart = ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide;
        dart.setMessageHandler(CHANNEL, (message, reply) -> {
            System.out.println("invoked " + text(message));
            reply.reply(NdiStateStore.codec.encodeSuccessEnvelope(null));
        });
        settle();
        String file = option("calls");
        BufferedReader in = file.equals("-") ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(file));
        long waitMs = Long.parseLong(System.getProperty("start.wait", "5000"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("wait ")) {
                pass(Long.parseLong(line.substring(5).trim()), false);
                continue;
            }
            String method = new JSONObject(line).getString("method");
            System.out.println("call " + line);
            waiting++;
            dart.send(CHANNEL, ByteBuffer.wrap(line.getBytes(StandardCharsets.UTF_8)), reply -> {
                waiting--;
                System.out.println("reply " + method + " " + (reply == null ? "(not implemented)" : text(reply)));
            });
            settle();
            pass(waitMs, true);
        }
        // The user leaves the app; the process ends with its services.
        controller.pause().stop().destroy();
        settle();
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
        settle();
    }

    // Lets up to ms of time pass (looper and real time), or less when no reply is awaited.
    private void pass(long ms, boolean untilReplied) throws InterruptedException {
        for (long t = 0; t < ms && !(untilReplied && waiting == 0); t += 10) {
            looper.idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            settle();
        }
    }

    // Runs the main looper and the system's answers until neither has anything left to do.
    private void settle() {
        do looper.idle(); while (system());
    }

    private boolean system() {
        boolean acted = false;
        ShadowApplication app = shadowOf(activity.getApplication());
        ShadowActivity shadow = shadowOf(activity);
        ComponentName consent = activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent();
        for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; acted = true) {
            Intent answer = null;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                // The permission dialog: its answer reaches the app's onRequestPermissionsResult.
                boolean deny = option("deny") != null;
                String[] perms = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                if (deny) app.denyPermissions(perms); else app.grantPermissions(perms);
                int[] results = new int[perms.length];
                Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                System.out.println("permissions " + String.join(",", perms) + (deny ? ": denied" : ": granted"));
                answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            } else if (consent.equals(r.intent.getComponent())) {
                System.out.println("consent for request " + r.requestCode + ": OK");
                answer = new SystemProjection().resultData();
            } else {
                System.out.println("activity " + r.intent + (r.requestCode < 0 ? "" : " for request " + r.requestCode + ": OK"));
                if (r.requestCode < 0) continue;
            }
            // The activity is back on top once the screen it opened answers.
            controller.topActivityResumed(false);
            shadow.receiveResult(r.intent, Activity.RESULT_OK, answer);
            controller.topActivityResumed(true);
        }
        for (Intent started; (started = app.getNextStartedService()) != null; acted = true) {
            System.out.println("service " + started + " " + started.getExtras());
            startService(started);
        }
        for (Intent stopped; (stopped = app.getNextStoppedService()) != null; acted = true) {
            System.out.println("service stopped " + stopped);
            stop(stopped.getComponent());
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> s : Map.copyOf(services).entrySet()) {
            if (shadowOf(s.getValue().get()).isStoppedBySelf()) {
                System.out.println("service stopped itself " + s.getKey().getName());
                services.remove(s.getKey()).destroy();
                acted = true;
            }
        }
        String ssid = option("ssid");
        if (ssid != null) {
            for (ConnectivityManager.NetworkCallback cb : shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
                if (told.add(cb)) {
                    Network network = ShadowNetwork.newInstance(1);
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    shadowOf(info).setSSID(ssid);
                    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
                    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    shadowOf(caps).setTransportInfo(info);
                    cb.onAvailable(network);
                    cb.onCapabilitiesChanged(network, caps);
                    acted = true;
                }
            }
        }
        return acted;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stop(ComponentName component) {
        services.entrySet().removeIf(s -> {
            if (!s.getKey().getName().equals(component.getClassName())) return false;
            s.getValue().destroy();
            return true;
        });
    }

    private static String option(String name) {
        return System.getProperty("start." + name);
    }

    private static String text(ByteBuffer message) {
        return StandardCharsets.UTF_8.decode(message.duplicate()).toString();
    }

    // The phone's audio as the capture hears it: the WAV's samples at the pace they play, then silence.
    static final class WavSource implements ShadowAudioRecord.AudioRecordSource {
        private final ByteBuffer data;
        private long startNanos;
        private long delivered;

        WavSource(String file) throws java.io.IOException {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))).order(ByteOrder.LITTLE_ENDIAN);
            int at = 12;
            while (wav.getInt(at) != 0x61746164) at += 8 + wav.getInt(at + 4); // up to the "data" chunk
            data = wav.position(at + 8).slice();
            data.limit(Math.min(data.limit(), wav.getInt(at + 4)));
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
            if (startNanos == 0) startNanos = System.nanoTime();
            ByteBuffer out = buffer.duplicate();
            out.clear();
            int n = Math.min(size, out.remaining());
            for (int i = 0; i < n; i++) out.put(data.hasRemaining() ? data.get() : 0);
            delivered += n;
            long due = startNanos + delivered * 1_000_000_000L / (48000 * 4);
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return n;
        }
    }
}
