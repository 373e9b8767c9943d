/*
 * Calls the app's method channel the way the Dart side would, through the DartMessenger of a
 * Robolectric-built MainActivity's Flutter engine. It checks both the decoded answers and their
 * effects on shadowed Android services, the ndi_native preferences, a local socket server and a
 * local HTTP server. call encodes each request with the same codec the handler uses and idles the
 * main looper until a reply arrives. Each test sets up the media, package, usage and notification
 * shadows before calling, because the handler reads them while answering.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import unnamed.NdiStateStore;

// The channel's methods answered by NdiMethodHandler.onMethodCall, as the UI calls them.
@RunWith(RobolectricTestRunner.class)
public class ChannelMethodsTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    private static final String PLAYER = "com.example.player";
    /**
     * Taken from NdiStateStore so that requests and replies share the handler's codec; answers are
     * compared as JSON values such as JSONObject.NULL.
     */
    private final MethodCodec codec = NdiStateStore.codec;
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
    /**
     * The preference file the handler reads and writes; tests seed keys in it and check them
     * directly.
     */
    private final SharedPreferences prefs = activity.getSharedPreferences("ndi_native", Context.MODE_PRIVATE);

    // Calls a method and waits (up to 5 s, the main looper driven) for its answer.
    private Object call(String method, Map<String, ?> args) throws InterruptedException {
        // A sentinel string rather than null, because a method that answers null decodes to
        // JSONObject.NULL and must still count as answered.
        Object[] answer = {"unanswered"};
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.send(CHANNEL,
                codec.encodeMethodCall(new MethodCall(method, args)), reply -> answer[0] = codec.decodeEnvelope(reply));
        // Up to 500 rounds of idling with 10 ms sleeps, about 5 s in all; the sleep is skipped as
        // soon as an answer is in.
        for (int i = 0; i < 500 && "unanswered".equals(answer[0]); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if ("unanswered".equals(answer[0])) Thread.sleep(10);
        }
        assertTrue(method + " answered", !"unanswered".equals(answer[0]));
        return answer[0];
    }

    private MediaController session(String pkg, int state, String title) {
        // A controller over a new session's token, shadowed with the given package and state and
        // with the title and the artist "Artist " + title; addController makes the session manager
        // list it.
        MediaController controller = new MediaController(activity, new MediaSession(activity, pkg).getSessionToken());
        shadowOf(controller).setPackageName(pkg);
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1f).build());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist " + title).build());
        shadowOf(activity.getSystemService(MediaSessionManager.class)).addController(controller);
        return controller;
    }

    private void install(String pkg, Bitmap icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Player";
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The icon is a bitmap of the given size, so the test can check the size the handler sends
        // back.
        shadowOf(activity.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(activity.getResources(), icon));
    }

    @Test
    public void appSourceDescribesThePlayingAppWithItsAccessAndTrack() throws Exception {
        // A 192×192 icon; the answer's icon must come back as 96×96.
        install(PLAYER, Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888));
        // A paused session from another package; the answer must describe the playing one.
        session("com.example.other", PlaybackState.STATE_PAUSED, "Other");
        session(PLAYER, PlaybackState.STATE_PLAYING, "Song");
        shadowOf(activity.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(activity, AppSourceService.class), true);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        JSONObject source = (JSONObject) call("appSource", null);
        assertEquals(PLAYER, source.getString("package"));
        assertEquals("Player", source.getString("label"));
        // The icon arrives as a JSON array of byte values, which decode back into a bitmap.
        JSONArray png = source.getJSONArray("icon");
        byte[] bytes = new byte[png.length()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) png.getInt(i);
        Bitmap icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(96, icon.getWidth());
        assertEquals(96, icon.getHeight());
        assertTrue(source.getBoolean("hasNotificationAccess"));
        assertTrue(source.getBoolean("hasUsageAccess"));
        assertTrue(source.getBoolean("canControl"));
        assertTrue(source.getBoolean("playing"));
        assertEquals("Song", source.getString("title"));
        assertEquals("Artist Song", source.getString("artist"));
    }

    @Test
    public void mediaCommandSkipsOrTogglesTheChosenAppsSession() throws Exception {
        prefs.edit().putString("chosenPackage", PLAYER).commit();
        MediaController player = session(PLAYER, PlaybackState.STATE_PLAYING, "Song");
        // Because the session is playing, toggle leads to pause.
        long[] expected = {PlaybackState.ACTION_SKIP_TO_NEXT, PlaybackState.ACTION_SKIP_TO_PREVIOUS, PlaybackState.ACTION_PAUSE};
        String[] commands = {"next", "previous", "toggle"};
        for (int i = 0; i < 3; i++) {
            // Each command answers null and leaves its transport action as the controller's last
            // one.
            assertEquals(JSONObject.NULL, call("mediaCommand", Collections.singletonMap("command", commands[i])));
            assertEquals(expected[i], shadowOf(player.getTransportControls()).getLastPerformedAction());
        }
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        // With no arguments, the call on the now paused session ends in play, as toggle would.
        call("mediaCommand", null);
        assertEquals(PlaybackState.ACTION_PLAY, shadowOf(player.getTransportControls()).getLastPerformedAction());
    }

    @Test
    public void pinChosenAppKeepsTheLastAppInTheConsentWindow() throws Exception {
        install(PLAYER, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        ShadowUsageStatsManager usage = shadowOf(activity.getSystemService(UsageStatsManager.class));
        // The player resumes at 1000 ms and system UI at 2000 ms, both inside the 500–3000 ms
        // consent window.
        usage.addEvent(PLAYER, 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.android.systemui", 2000, UsageEvents.Event.ACTIVITY_RESUMED);
        prefs.edit().putLong("consentSinceMs", 500).putLong("consentUntilMs", 3000).commit();
        // Nothing is chosen before pinning, and the handler answers an empty string.
        assertEquals("", call("chosenPackage", null));
        // Pinning picks the player over the later system UI event, and the next call shows it was
        // stored.
        assertEquals(PLAYER, call("pinChosenApp", null));
        assertEquals(PLAYER, call("chosenPackage", null));
    }

    @Test
    public void openUrlStartsAViewActivity() throws Exception {
        assertEquals(JSONObject.NULL, call("openUrl", Collections.singletonMap("url", "https://example.com/help")));
        // The shadow captures the started activity instead of launching it.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());
    }

    @Test
    public void settingsAndTextsAreStored() throws Exception {
        String assets = "src/main/assets/";
        // The license text is the two asset files, read from the source tree and joined by a blank
        // line.
        assertEquals(new String(Files.readAllBytes(Paths.get(assets + "libndi_licenses.txt")), StandardCharsets.UTF_8) + "\n\n"
                + new String(Files.readAllBytes(Paths.get(assets + "bonjour.txt")), StandardCharsets.UTF_8), call("licenseText", null));
        assertEquals(activity.getFilesDir().getAbsolutePath(), call("dataPath", null));
        call("setTexts", Collections.singletonMap("errorStart", "Avvio fallito"));
        // setTexts stores each key under a text. prefix.
        assertEquals("Avvio fallito", prefs.getString("text.errorStart", null));
        call("setAttachedHosts", Collections.singletonMap("hosts", Arrays.asList("10.0.0.1", "10.0.0.2")));
        assertEquals(new HashSet<>(Arrays.asList("10.0.0.1", "10.0.0.2")), prefs.getStringSet("attachedHosts", null));
        call("setAttachedHosts", null);
        // With no arguments the stored host set is emptied rather than removed, so the null
        // default is not returned.
        assertEquals(Collections.emptySet(), prefs.getStringSet("attachedHosts", null));
    }

    // A discovery-server stand-in on 127.0.0.1 that answers one request per answer given.
    private static Thread serve(ServerSocket server, List<String> requests, String... answers) {
        Thread t = new Thread(() -> {
            for (String answer : answers) {
                // One connection per answer, in order: the request's first line is recorded, the
                // answer is written, and the try closes the socket; an error on one connection
                // still lets the next answer be served.
                try (Socket s = server.accept()) {
                    requests.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    OutputStream o = s.getOutputStream();
                    o.write(answer.getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }
        });
        t.start();
        return t;
    }

    @Test
    public void receiversComeFromTheDiscoveryServerThatTakesTheConnect() throws Exception {
        // Port 0 takes a free port on the loopback address, and the server is closed before the
        // final two calls.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            List<String> requests = Collections.synchronizedList(new ArrayList<>());
            // The first answer lists the receivers one per line for RECEIVERS; the second
            // acknowledges CONNECT.
            Thread t = serve(server, requests, "KITCHEN (Speaker)\nHALL (Amp)\n", "OK\n");
            Object receivers = call("discoveryServerReceivers", Collections.singletonMap("url", "127.0.0.1:" + server.getLocalPort()));
            // Each answered line becomes one string in the JSON array.
            assertEquals("[\"KITCHEN (Speaker)\",\"HALL (Amp)\"]", receivers.toString());
            Map<String, String> connect = new java.util.HashMap<>();
            connect.put("uuid", "uuid-1");
            connect.put("sourceName", "PHONE (Mobile Audio)");
            assertEquals(true, call("listenerSendConnect", connect));
            // Joining ensures both connections were served before the recorded requests are
            // compared.
            t.join();
            // CONNECT carries the uuid and the source name separated by a tab.
            assertEquals(Arrays.asList("RECEIVERS", "CONNECT uuid-1\tPHONE (Mobile Audio)"), requests);
        }
        // With no url argument the receivers come back empty, and connect answers false.
        assertEquals("[]", call("discoveryServerReceivers", null).toString());
        assertEquals(false, call("listenerSendConnect", null));
    }

    @Test
    public void aNewSenderHasTheAttachedDevicesThatMapItConnectIt() throws Exception {
        HttpServer device = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        // Records every request as method, path and body, and answers each with a mappings list
        // holding an unrelated name and the sender's own source name.
        device.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = ("{\"mappings\":[{\"name\":\"Other\"},{\"name\":"
                    + JSONObject.quote(NdiSender.instance.nativeGetSourceName()) + "}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        device.start();
        try {
            // Points the attached hosts at this server before the sender exists.
            call("setAttachedHosts", Collections.singletonMap("hosts", List.of("127.0.0.1:" + device.getAddress().getPort())));
            assertEquals(true, call("initialize", null));
            assertTrue(Robolectric.buildService(NdiStreamingService.class).create().get().createSender());
            // A template for the PUT line, filled with equal alsaChannel and ndiChannel numbers
            // and the stored source name.
            String map = "PUT /ndi/connect {\"alsaChannel\":%d,\"ndiChannel\":%d,\"name\":\"" + prefs.getString("ndiSourceName", "") + "\"}";
            for (int i = 0; i < 500 && requests.size() < 4; i++) Thread.sleep(10);
            // The expected order is a GET, then a DELETE of /ndi/connect, then a PUT for channel 0
            // and another for channel 1.
            assertEquals(Arrays.asList("GET / ", "DELETE /ndi/connect ", String.format(map, 0, 0), String.format(map, 1, 1)), requests);
        } finally {
            // NdiSender.instance is shared, so the sender made here is destroyed even when an
            // assertion fails.
            NdiSender.instance.nativeDestroySender();
            device.stop(0);
        }
    }
}
