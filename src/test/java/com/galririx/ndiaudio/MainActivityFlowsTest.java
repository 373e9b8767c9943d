/*
 * Drives the activity's permission, consent, Wi-Fi name, volume-key and teardown flows end to end.
 * Each test sends a channel call, then plays the Android side: it answers the last permission
 * request or the consent screen started for result, and advances the main looper. Answers land in
 * one shared list in arrival order, so assertions on it check both values and ordering. Request
 * codes tie the two sides together: 1 for the stream's permissions, 2 for the screen-capture
 * consent and 5 for location. The state the activity persists is read back from the ndi_native
 * shared preferences.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.AudioEngine;
import unnamed.MediaSessionHolder;
import unnamed.NdiStateStore;
import unnamed.ServiceComponentProvider;

// The activity's own flows, as Android (Robolectric) and the Dart side (the channel) drive them.
@RunWith(RobolectricTestRunner.class)
public class MainActivityFlowsTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    /**
     * The set startStream asks for, in the order asserted; granting it up front lets a start skip
     * the dialog.
     */
    private static final String[] STREAM_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.POST_NOTIFICATIONS", "android.permission.NEARBY_WIFI_DEVICES"};
    private final MethodCodec codec = NdiStateStore.codec;
    /**
     * Decoded answers, appended in arrival order; a call still waiting on a dialog or screen adds
     * nothing yet.
     */
    private final List<Object> replies = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadow;
    private ShadowApplication app;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the Flutter fragment and its channel exist
        // before any call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    // A Dart call; its answer, whenever it comes, lands in replies.
    private void call(String method, Object args) {
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.send(CHANNEL,
                codec.encodeMethodCall(new MethodCall(method, args)), reply -> replies.add(codec.decodeEnvelope(reply)));
        // Runs what the call posted to the main looper, so any answer already available shows up
        // before the next assertion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the pending request carries the expected code, then reports it as granted or
     * denied and lets the activity react.
     */
    private void answerPermissions(int code, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        // The slots start at 0, which is PERMISSION_GRANTED, so a grant needs no fill; a denial
        // sets every slot to PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            app.grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(code, request.requestedPermissions, results);
        idle();
    }

    // The consent screen the app opened, answered with resultCode.
    private void answerConsent(int resultCode) {
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // The consent must use request code 2 and target the same component as the platform's
        // screen-capture intent.
        assertEquals(2, consent.requestCode);
        assertEquals(activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                consent.intent.getComponent());
        // Delivers the result to the activity with an empty Intent as its data.
        shadow.receiveResult(consent.intent, resultCode, new Intent());
        idle();
    }

    /**
     * Null when the activity has never written a state.
     */
    private String state() {
        return activity.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getString("state", null);
    }

    @Test
    public void permissionDialogsRunOneAtATimeInOrder() {
        // wifiName goes first, so its location request is the one on screen when startStream asks
        // for its permissions.
        call("wifiName", null);
        call("startStream", null);
        // The stream's request waits behind the location request.
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, shadow.getLastRequestedPermission().requestedPermissions);
        // A result for another code frees nothing.
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        idle();
        // Still code 5: the code-4 result matched nothing, so the location dialog stays pending.
        assertEquals(5, shadow.getLastRequestedPermission().requestCode);
        answerPermissions(5, false);
        assertArrayEquals(STREAM_PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        // Once the stream's permissions are granted, the start moves on to the consent screen.
        answerPermissions(1, true);
        // The location answer came (null: denied); the start now waits on its consent.
        assertEquals(Collections.singletonList(null), replies);
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void grantedStartRunsTheServiceOnceAfterTheDelay() {
        call("startStream", null);
        answerPermissions(1, true);
        answerConsent(Activity.RESULT_OK);
        // After consent the stored state is "starting", but the service has not been started yet.
        assertEquals("starting", state());
        // peek rather than get, so the queue is left untouched for the later read.
        assertNull(app.peekNextStartedService());
        // 1500 ms of looper time is enough for the delayed start posted at consent to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent started = app.getNextStartedService();
        assertEquals("com.galririx.ndiaudio.START", started.getAction());
        // The service receives the consent's result code and data as extras.
        assertEquals(Activity.RESULT_OK, started.getIntExtra("resultCode", 0));
        assertTrue(started.getParcelableExtra("resultData") instanceof Intent);
        assertEquals(List.of(true), replies);
        // Regaining the top later starts nothing more.
        controller.topActivityResumed(false).topActivityResumed(true);
        idle();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void regainingTheTopStartsAtOnceWithTheConsentWindowAndTheCapturedApp() {
        // With the permissions already granted, startStream opens the consent screen straight
        // away.
        app.grantPermissions(STREAM_PERMISSIONS);
        PackageInfo player = new PackageInfo();
        player.packageName = "com.example.player";
        // Installs the player so the activity can find it as an installed app.
        shadowOf(activity.getPackageManager()).installPackage(player);
        call("startStream", null);
        // The time the consent screen opened; the usage event is stamped with it so it falls
        // inside the consent window.
        long since = activity.consentStartMs;
        // While the consent screen is up, the user brings the player to the front.
        shadowOf(activity.getSystemService(UsageStatsManager.class))
                .addEvent("com.example.player", since, UsageEvents.Event.ACTIVITY_RESUMED);
        // The window closes on the wall clock: let it move past its start (bounded).
        for (long end = since + 1000; System.currentTimeMillis() <= since && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        answerConsent(Activity.RESULT_OK);
        // Regaining the top after consent starts the service at once, without waiting for the
        // delay.
        controller.topActivityResumed(false).topActivityResumed(true);
        idle();
        assertEquals("com.galririx.ndiaudio.START", app.getNextStartedService().getAction());
        assertEquals(List.of(true), replies);
        SharedPreferences prefs = activity.getSharedPreferences("ndi_native", Context.MODE_PRIVATE);
        // The window's start and end and the app resumed inside it are all persisted for the
        // service.
        assertEquals(since, prefs.getLong("consentSinceMs", 0));
        assertTrue(prefs.getLong("consentUntilMs", 0) > since);
        assertEquals("com.example.player", prefs.getString("captureOnlyPackage", null));
        // The delayed start was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(app.getNextStartedService());
    }

    @Test
    public void refusedConsentOrMicrophoneAnswersTheStartFalse() {
        // The first start is refused at the permission dialog; the second gets its permissions but
        // has its consent cancelled.
        call("startStream", null);
        answerPermissions(1, false);
        call("startStream", null);
        answerPermissions(1, true);
        answerConsent(Activity.RESULT_CANCELED);
        // Each refusal answers false, in order, and neither leaves a service behind.
        assertEquals(List.of(false, false), replies);
        assertEquals("stopped", state());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(app.getNextStartedService());
    }

    @Test
    public void wifiNameNeedsLocationAndReadsTheWifiNetwork() {
        call("wifiName", null);
        // Denying location answers the Wi-Fi name with null.
        answerPermissions(5, false);
        assertEquals(1, replies.size());
        assertNull(replies.get(0));
        app.grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // With location granted, the call registers a network callback and waits for it.
        call("wifiName", null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).setTransportInfo(info);
        Network network = ShadowNetwork.newInstance(1);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Every registered callback is fed, since the shadow does not mark which one belongs to
        // the call.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onCapabilitiesChanged(network, caps);
        }
        idle();
        // The SSID of the Wi-Fi transport info becomes the answer, and the callback is then
        // unregistered.
        assertEquals("Home", replies.get(1));
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void localNetworkAccessIsGrantedBelowApi37() {
        // At the SDK level this test runs on, which is below 37, the call answers true without
        // asking for any permission.
        call("localNetworkAccess", null);
        assertEquals(List.of(true), replies);
        assertNull(shadow.getLastRequestedPermission());
    }

    @Test
    public void volumeKeysMoveTheGainWhileTheStreamsSessionIsLive() {
        // Records the method names of calls the activity sends to Dart.
        List<String> toDart = new ArrayList<>();
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.setMessageHandler(CHANNEL,
                (message, reply) -> toDart.add(codec.decodeMethodCall(message).method));
        // Created but not started, so the only media session comes from the provider below.
        ServiceController<NdiStreamingService> service = Robolectric.buildService(NdiStreamingService.class).create();
        try {
            call("volumeKeys", Map.of("on", true));
            new ServiceComponentProvider(service.get(), 1).provide(); // the stream's media session
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
            // With the session volume at 3, one volume-down step gives 2, which is stored as the
            // gain and reported to Dart as gainChanged.
            MediaSessionHolder.volume = 3;
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
            idle();
            assertEquals(2f, activity.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getFloat("gain", 0f), 0f);
            assertEquals(List.of("gainChanged"), toDart);
            // Once the service is gone its session ends, and the key is no longer consumed.
            service.destroy();
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        } finally {
            // Resets the static state, so later tests in the same JVM inherit neither volume-key
            // handling nor an active session.
            AudioEngine.volumeKeysEnabled = false;
            MediaSessionHolder.active = null;
        }
    }

    @Test
    public void destroyReleasesTheController() {
        // lanWatchStart registers a network callback, and mdnsStart takes the multicast lock.
        call("lanWatchStart", null);
        call("mdnsStart", null);
        // The lock is reached through the controller's lazy holder.
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) ((unnamed.LazyHolder) activity.streamController.channelLazy).getValue();
        assertTrue(lock.isHeld());
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The full teardown path must release the lock and the callbacks, clear the media-session
        // listener and drop the controller.
        controller.pause().stop().destroy();
        idle();
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertNull(MediaSessionHolder.listener);
        assertNull(activity.streamController);
        // The channel no longer answers.
        replies.clear();
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.send(CHANNEL,
                codec.encodeMethodCall(new MethodCall("status", null)), replies::add);
        assertEquals(Collections.singletonList(null), replies);
    }
}
