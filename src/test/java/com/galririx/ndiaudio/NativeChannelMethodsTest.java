/*
 * Calls each native channel method the way the Dart side would, then checks the answer together
 * with the Android state the call touched. The areas covered are status and defaults, network
 * watching, mDNS browsing with its multicast lock and worker thread, the API 37 local-network
 * gate, the battery exemption and settings screens, and launching a chosen app. Calls go out on
 * the Dart end of the engine's messenger, and a handler installed before each test captures every
 * call the activity makes back to Dart. send returns a one-slot holder, so a test can watch an
 * answer that waits on a permission or activity result; call requires that the answer has already
 * come.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import unnamed.DiscoveryState;
import unnamed.LazyHolder;
import unnamed.NdiStateStore;

/** The native channel's methods, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeChannelMethodsTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    /**
     * A sentinel that no decoded value can equal, not even null, so "not answered yet" differs
     * from "answered null".
     */
    private static final Object NO_REPLY = new Object();
    private final MethodCodec codec = NdiStateStore.codec;
    /**
     * Calls from the activity to Dart, in arrival order; the handler records them and never
     * replies.
     */
    private final List<MethodCall> toDart = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart().setMessageHandler(CHANNEL, (message, reply) -> toDart.add(codec.decodeMethodCall(message)));
    }

    private BinaryMessenger dart() {
        return ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide;
    }

    // Sends a call; the array's one element becomes the answer (or the error) when it comes.
    private Object[] send(String method, Object args) {
        Object[] answer = {NO_REPLY};
        // An error envelope throws FlutterException when decoded; storing the exception lets a
        // test read its code.
        dart().send(CHANNEL, codec.encodeMethodCall(new MethodCall(method, args)), reply -> {
            try {
                answer[0] = codec.decodeEnvelope(reply);
            } catch (FlutterException e) {
                answer[0] = e;
            }
        });
        // Runs the posted handler work, so answers that are ready arrive before the holder is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private Object call(String method, Object args) {
        Object answer = send(method, args)[0];
        // Fails, naming the method, if the answer is still pending.
        assertTrue(method + " answered", answer != NO_REPLY);
        return answer;
    }

    private List<String> dartMethods() {
        // Idles first, so calls the activity posted to the main looper are recorded before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> methods = new ArrayList<>();
        for (MethodCall m : toDart) {
            methods.add(m.method);
        }
        return methods;
    }

    @Test
    public void deviceAndStatusMethodsAnswer() throws Exception {
        assertEquals(true, call("initialize", null));
        Settings.Global.putString(activity.getContentResolver(), Settings.Global.DEVICE_NAME, "Kitchen phone");
        // machineName reads the device name from Settings.Global.
        assertEquals("Kitchen phone", call("machineName", null));

        NdiStateStore.writeState(activity, "streaming", "ok", "HOST (Phone)", 2, 48000, 2);
        // status reads back what writeState stored; the state, source name and connection count
        // are checked here.
        JSONObject status = (JSONObject) call("status", null);
        assertEquals("streaming", status.getString("state"));
        assertEquals("HOST (Phone)", status.getString("sourceName"));
        assertEquals(2, status.getInt("connections"));

        // Robolectric's audio manager reports no burst: the 192-frame fallback sets the multiplier.
        JSONObject defaults = (JSONObject) call("audioDefaults", null);
        assertEquals(192, defaults.getInt("burst"));
        assertEquals(50, defaults.getInt("maxMultiplier"));
        assertEquals(128, defaults.getInt("ringBlocks"));
        // Recomputed from the same shadow: the minimum AudioRecord buffer for 48 kHz stereo
        // 16-bit, divided by 8.
        assertEquals(AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) / 8, defaults.getInt("capturePeriod"));
        assertEquals(48000, defaults.getInt("sampleRate"));

        // The host's own interfaces: null, or a site-local IPv4 address of an up interface with its prefix.
        Object subnet = call("localSubnet", null);
        // Null is allowed, because the host running the test may have no qualifying interface.
        if (subnet != null) {
            String[] parts = ((String) subnet).split("/");
            InetAddress address = InetAddress.getByName(parts[0]);
            assertTrue(address.isSiteLocalAddress());
            assertTrue(NetworkInterface.getByInetAddress(address).isUp());
            assertTrue(Integer.parseInt(parts[1]) > 0);
        }
    }

    @Test
    public void lanWatchTellsDartOfNetworkChangesUntilStopped() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        assertEquals(true, call("lanWatchStart", null));
        // The one callback the first start registered.
        ConnectivityManager.NetworkCallback first = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // A second start replaces the watcher: the first one is unregistered and no longer heard.
        assertEquals(true, call("lanWatchStart", null));
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback watcher = shadowOf(cm).getNetworkCallbacks().iterator().next();
        // The replaced watcher fires, but nothing reaches Dart.
        first.onAvailable(ShadowNetwork.newInstance(1));
        assertEquals(List.of(), dartMethods());

        watcher.onAvailable(ShadowNetwork.newInstance(2));
        watcher.onLost(ShadowNetwork.newInstance(2));
        // Gaining and losing a network each send one lanChanged.
        assertEquals(List.of("lanChanged", "lanChanged"), dartMethods());

        assertNull(call("lanWatchStop", null));
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        watcher.onAvailable(ShadowNetwork.newInstance(3));
        // After the stop, the watcher's events add nothing, so the count stays at 2.
        assertEquals(2, dartMethods().size());
    }

    @Test
    public void mdnsBrowsesTheTypesAndHandsServicesToDart() throws Exception {
        NsdManager nsd = activity.getSystemService(NsdManager.class);
        assertNull(call("mdnsStart", new JSONObject(Map.of("types", List.of("_ndi._tcp", "_http._tcp")))));
        // The browse lives in the controller's networkCallbackHolder; its handler runs on a looper
        // of its own, which is why that looper is idled rather than the main one.
        DiscoveryState browse = (DiscoveryState) activity.streamController.networkCallbackHolder;
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) ((LazyHolder) activity.streamController.channelLazy).getValue();
        assertTrue(lock.isHeld());
        shadowOf(browse.handler.getLooper()).idle();
        // Exactly one discovery listener is registered for each requested type.
        assertEquals(1, shadowOf(nsd).getDiscoveryListeners("_http._tcp").size());
        NsdManager.DiscoveryListener listener = shadowOf(nsd).getDiscoveryListeners("_ndi._tcp").get(0);

        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("studio");
        info.setServiceType("_ndi._tcp.");
        listener.onServiceFound(info);
        listener.onServiceLost(info);
        // Found and lost reports travel through the browse looper before reaching Dart as
        // mdnsFound and mdnsLost.
        shadowOf(browse.handler.getLooper()).idle();
        assertEquals(List.of("mdnsFound", "mdnsLost"), dartMethods());
        // The found call carries the service's name and type exactly as reported.
        JSONObject found = (JSONObject) toDart.get(0).arguments;
        assertEquals("studio", found.getString("name"));
        assertEquals("_ndi._tcp.", found.getString("type"));

        // Stopping ends the browse; what the old listener still reports is dropped.
        assertNull(call("mdnsStop", null));
        assertNull(activity.streamController.networkCallbackHolder);
        // The stop answers null, clears the holder and releases the multicast lock.
        assertFalse(lock.isHeld());
        // The stop runs on the browse's own thread and ends it.
        browse.handler.getLooper().getThread().join(5000);
        assertNull(shadowOf(nsd).getDiscoveryListeners("_ndi._tcp"));
        listener.onServiceFound(info);
        // A late report from the old listener is not forwarded; the count stays at 2.
        assertEquals(2, dartMethods().size());

        // Without types the call still succeeds and browses nothing.
        assertNull(call("mdnsStart", null));
        browse = (DiscoveryState) activity.streamController.networkCallbackHolder;
        shadowOf(browse.handler.getLooper()).idle();
        // Without types the browse starts, but with no listeners.
        assertTrue(browse.listeners.isEmpty());
    }

    @Test
    public void mdnsStartWaitsForLocalNetworkAccess() {
        // From API 37 local-network access is asked first; a start overtaken by another answers null.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        try {
            Object[] stale = send("mdnsStart", new JSONObject(Map.of("types", List.of("_ndi._tcp"))));
            Object[] current = send("mdnsStart", new JSONObject(Map.of("types", List.of("_ndi._tcp"))));
            // After the second send, the first start is still unanswered.
            assertSame(NO_REPLY, stale[0]);
            ShadowActivity shadow = shadowOf(activity);
            String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
            assertEquals(List.of("android.permission.ACCESS_LOCAL_NETWORK"), List.of(asked));
            // Code 4 is the local-network request; denying it answers both waiting starts.
            activity.onRequestPermissionsResult(4, asked, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(stale[0]);
            assertEquals("local_network_denied", ((FlutterException) current[0]).code);
            // A denied start leaves no browse behind.
            assertNull(activity.streamController.networkCallbackHolder);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void batteryExemptionIsReadAndRequested() {
        // False until the shadow power manager marks the package as exempt.
        assertEquals(false, call("isBatteryExempt", null));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call("isBatteryExempt", null));

        // Any other screen (or none) asks for the exemption; the answer waits for the result.
        Object[] first = send("openSystemSettings", null);
        assertSame(NO_REPLY, first[0]);
        // The exemption request is opened for result with code 3 and a package: URI naming this
        // app.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        assertEquals(3, request.requestCode);
        // A second request releases the first with null.
        Object[] second = send("openSystemSettings", new JSONObject(Map.of("which", "battery")));
        // The second request answers the first with null and then waits itself.
        assertNull(first[0]);
        assertSame(NO_REPLY, second[0]);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The activity result answers the waiting call with null and clears the pending slot.
        assertNull(second[0]);
        assertNull(activity.pendingBatteryResult);
    }

    @Test
    public void openSystemSettingsOpensTheThreeScreens() {
        Map<String, String> screens = Map.of("notificationAccess", "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                "usageAccess", "android.settings.USAGE_ACCESS_SETTINGS",
                "appDetails", "android.settings.APPLICATION_DETAILS_SETTINGS");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            // Each of these screens opens with a plain startActivity and is answered null at once.
            assertNull(call("openSystemSettings", new JSONObject(Map.of("which", screen.getKey()))));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getValue(), started.getAction());
        }
        // None of these screens leaves a call waiting on a result.
        assertNull(activity.pendingBatteryResult);
    }

    @Test
    public void openAppLaunchesTheChosenApp() {
        // No chosen app and no media session: nothing to open.
        assertEquals(false, call("openApp", null));

        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.player";
        shadowOf(activity.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
        // Gives the package a main activity with a launcher filter, so the package manager can
        // resolve a launch for it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // chosenPackage names the app that openApp opens.
        activity.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).edit().putString("chosenPackage", app.packageName).apply();

        assertEquals(true, call("openApp", null));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
