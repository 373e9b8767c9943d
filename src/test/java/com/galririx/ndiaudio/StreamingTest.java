/*
 * Runs whole streaming sessions through the app. Each test configures over the channel, feeds a
 * scripted PCM source to the shadowed AudioRecord, and answers the consent screen with a
 * SystemProjection result. Every service intent the app starts is then handed to one
 * NdiStreamingService, built from the first of them. The sender's output goes to the file named by
 * the ndi.standin.audioOut property, so tests compare those bytes with the input; pointing the
 * port property at a bound port makes sender creation fail. Because capture runs on other threads,
 * output checks poll with await.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import shadows.SystemProjection;
import unnamed.NdiStateStore;

// The streaming jobs, from the channel through the activity and the service to the NDI stand-in.
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    private static final String CHANNEL = "com.example.ndiaudio/native";
    private final MethodCodec codec = NdiStateStore.codec;
    private final Application app = RuntimeEnvironment.getApplication();
    private File out;
    private MainActivity activity;
    private SystemProjection consent;
    private ServiceController<NdiStreamingService> controller;
    private NdiStreamingService service;
    private int startId = 1;

    // A device's capture: plays the given PCM at 48 kHz stereo 16-bit, then blocks with no audio.
    static final class Feed implements ShadowAudioRecord.AudioRecordSource {
        /**
         * pos counts the bytes handed out so far; a nonzero error is returned from every later
         * read.
         */
        final byte[] pcm;
        volatile int pos;
        volatile int error;
        long start;

        Feed(byte[] pcm) {
            this.pcm = pcm;
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
            if (error != 0) return error;
            // The clock starts at the first read, so pacing runs from when the capture begins.
            if (start == 0) start = System.nanoTime();
            long t = System.nanoTime() - start;
            // Bytes the clock allows: 48000 frames × 4 bytes = 192000 per second. Whole seconds
            // and the fraction are multiplied separately to keep the products small, and the
            // result is rounded down to a multiple of 4 so no frame is split. At t = 1.5 s: 192000
            // + 96000 = 288000 bytes.
            long due = t / 1_000_000_000L * 192000L + t % 1_000_000_000L * 192000L / 1_000_000_000L / 4 * 4;
            // Capped by the requested size and by what is due and not yet handed out, never past
            // the end of the data.
            int n = (int) Math.min(size, Math.min(due, pcm.length) - pos);
            // When nothing is due, or the data has run out, it sleeps 1 ms and returns 0, so after
            // the end the reader sees silence rather than a busy loop.
            if (n <= 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return 0;
                }
                return 0;
            }
            buffer.put(pcm, pos, n);
            pos += n;
            return n;
        }
    }

    static byte[] pcm(int frames) {
        byte[] b = new byte[frames * 4];
        // The i/251 term breaks the 256-byte period of i*7, so a dropped or shifted block changes
        // the output.
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 7 + i / 251 + 1);
        return b;
    }

    @Before
    public void setUp() throws Exception {
        out = File.createTempFile("ndi", ".pcm");
        // Deleted right away, so the path is fresh and sent() reports nothing until the sender
        // writes.
        out.delete();
        System.setProperty("ndi.standin.audioOut", out.getPath());
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.POST_NOTIFICATIONS", "android.permission.NEARBY_WIFI_DEVICES");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops any live stream and destroys the sender, so the next test starts with neither.
        if (service != null) service.stopStreaming();
        NdiSender.instance.nativeDestroySender();
        System.clearProperty("ndi.standin.audioOut");
        System.clearProperty("ndi.standin.port");
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void await(Check check) throws Exception {
        // Up to 500 polls 10 ms apart, about 5 s, then one last check that fails with "timed out".
        for (int i = 0; i < 500 && !check.done(); i++) Thread.sleep(10);
        assertTrue("timed out", check.done());
    }

    private Object call(String method, Object args) {
        // "none" marks a call that was never answered.
        Object[] answer = {"none"};
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.send(CHANNEL,
                codec.encodeMethodCall(new MethodCall(method, args)),
                reply -> answer[0] = codec.decodeEnvelope(reply));
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    private static Map<String, Object> settings(Object... kv) {
        // Defaults for configure; the pairs passed in override them, which is why the immutable
        // Map.of is copied into a HashMap.
        Map<String, Object> m = new HashMap<>(Map.of("sourceName", "Desk", "groups", "studio",
                "framesPerBlock", 480, "ringBlocks", 64, "prefillBlocks", 2));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // startStream with permissions granted, then the consent screen answers with the given data.
    private Object startStream(int resultCode, Intent data) {
        Object[] answer = {"none"};
        ((DartMessenger) activity.flutterFragment.flutterEngine.dartExecutor.binaryMessenger).dartSide.send(CHANNEL,
                codec.encodeMethodCall(new MethodCall("startStream", null)),
                reply -> answer[0] = codec.decodeEnvelope(reply));
        shadowOf(Looper.getMainLooper()).idle();
        // The consent screen is the next activity started for result; it is answered with the
        // given code and data.
        Intent consentScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consentScreen, resultCode, data);
        // 1500 ms lets the delayed service start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return answer[0];
    }

    // The service as Android runs it: created on the first command, then each command the app sends.
    private void deliverCommands() {
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (controller == null) {
                // The service is built once, from the first command, and reused for every later
                // one.
                controller = Robolectric.buildService(NdiStreamingService.class, command).create();
                service = controller.get();
            }
            // startId rises with each command, as it does for a service that Android runs.
            service.onStartCommand(command, 0, startId++);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<?, ?> status() {
        return NdiStateStore.readStatus(app);
    }

    private byte[] sent() throws Exception {
        return out.exists() ? Files.readAllBytes(out.toPath()) : new byte[0];
    }

    private void start(Feed feed, Object... kv) throws Exception {
        call("configure", settings(kv));
        ShadowAudioRecord.setSource(feed);
        consent = new SystemProjection();
        // The projection's result data lets the start answer true.
        assertEquals(Boolean.TRUE, startStream(Activity.RESULT_OK, consent.resultData()));
        deliverCommands();
    }

    @Test
    public void startStreamSendsTheCapturedAudioAndRequestStopReleasesAll() throws Exception {
        // Half a second of audio: 24000 frames, 96000 bytes.
        byte[] in = pcm(48000 / 2);
        Feed feed = new Feed(in);
        start(feed);
        assertTrue(NdiStreamingService.isStreaming);
        Map<?, ?> st = status();
        assertEquals("streaming", st.get("state"));
        // Only the suffix is fixed; the part before it comes from the device.
        assertTrue(((String) st.get("sourceName")).endsWith(" (Desk)"));
        assertEquals(48000, st.get("sampleRate"));
        assertEquals(2, st.get("channels"));
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Desk", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Stop", n.actions[0].title);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The output must reach the input's length and then match it byte for byte.
        await(() -> out.length() >= in.length);
        assertArrayEquals(in, sent());

        // requestStop answers null; the stop itself arrives as a command that deliverCommands
        // hands to the service.
        assertNull(call("requestStop", null));
        deliverCommands();
        assertFalse(NdiStreamingService.isStreaming);
        assertEquals("stopped", status().get("state"));
        // The stop also ends the projection, drops the capture and stops the service itself.
        assertTrue(consent.stopped);
        assertNull(service.audioCapture);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void configureWhileStreamingReappliesGainHandsOverRebuildsAndRenames() throws Exception {
        // Twenty seconds of audio, so the feed does not run out while the stream is reconfigured.
        start(new Feed(pcm(48000 * 20)));
        AudioCapture capture = service.audioCapture;
        call("configure", settings("gain", 2.5));
        deliverCommands();
        // A gain of 2.5 shows up as session volume 3, is stored, and leaves the same capture
        // running.
        assertEquals(3, unnamed.MediaSessionHolder.volume);
        assertEquals(2.5f, app.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getFloat("gain", 0), 0f);
        assertTrue(service.audioCapture == capture);

        // only the filter: a new record takes over without stopping the capture
        android.media.AudioRecord oldRecord = capture.audioRecord;
        call("configure", settings("usageGame", false));
        deliverCommands();
        assertTrue(service.audioCapture == capture && capture.running);
        assertFalse(capture.config.usageGame);
        // The handover is done when the record has changed and no record is left pending.
        await(() -> capture.audioRecord != oldRecord && capture.pendingRecord.get() == null);

        call("configure", settings("framesPerBlock", 960));
        deliverCommands();
        // A new block size cannot be handed over: the old capture stops and a new one runs with
        // 960 frames.
        assertFalse(capture.running);
        assertEquals(960, service.audioCapture.config.chunkFrames);
        assertTrue(service.audioCapture.running);

        call("configure", settings("sourceName", "Stage"));
        deliverCommands();
        // A rename reaches the sender, the status and the notification while the stream keeps
        // running.
        assertTrue(NdiSender.instance.nativeGetSourceName().endsWith(" (Stage)"));
        assertTrue(((String) status().get("sourceName")).endsWith(" (Stage)"));
        assertEquals("Stage", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("streaming", status().get("state"));
    }

    @Test
    public void theStopActionTaskRemovalAndTheSystemEndingTheGrantStopTheStream() throws Exception {
        start(new Feed(pcm(48000 * 20)));
        // Clears the started intents, so the leftovers are not replayed.
        shadowOf(app).clearStartedServices();
        // The system ending the projection stops the stream.
        consent.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NdiStreamingService.isStreaming);
        assertEquals("stopped", status().get("state"));

        start(new Feed(pcm(48000 * 20)));
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification's Stop action intent is delivered straight to the service.
        service.onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, startId++);
        assertFalse(NdiStreamingService.isStreaming);
        assertTrue(consent.stopped);
        assertEquals("stopped", status().get("state"));

        start(new Feed(pcm(48000 * 20)));
        service.onTaskRemoved(null);
        assertFalse(NdiStreamingService.isStreaming);
        assertEquals("stopped", status().get("state"));
        // Task removal stops the stream and leaves no audio policy registered.
        assertFalse(shadowOf(app.getSystemService(android.media.AudioManager.class)).isAnyAudioPolicyRegistered());
    }

    private void assertError(String detail) {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NdiStreamingService.isStreaming);
        assertEquals("error", status().get("state"));
        assertEquals(detail, status().get("detail"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The error detail also appears in notification 2.
        assertEquals(detail, shadowOf(nm).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void startAndCaptureFailuresEndInErrorWithItsNotificationClearedAtTheNextStart() throws Exception {
        // a START without the consent's data
        app.startService(new Intent(app, NdiStreamingService.class).setAction("com.galririx.ndiaudio.START"));
        deliverCommands();
        assertError("consenso MediaProjection mancante");

        call("configure", settings());
        // The consent is OK, but its data is an empty Intent.
        startStream(Activity.RESULT_OK, new Intent());
        deliverCommands();
        assertError("MediaProjection non disponibile");

        // Port 0 binds a free port and keeps it taken while the sender tries to use it.
        try (java.net.ServerSocket taken = new java.net.ServerSocket(0)) {
            System.setProperty("ndi.standin.port", String.valueOf(taken.getLocalPort()));
            start(new Feed(pcm(4800)));
            assertError("creazione sender NDI fallita");
        }
        System.clearProperty("ndi.standin.port");

        // With all three usage filters off, the capture fails to start.
        start(new Feed(pcm(4800)), "usageMedia", false, "usageGame", false, "usageUnknown", false);
        assertError("avvio cattura audio fallito");

        Feed feed = new Feed(pcm(48000 * 20));
        start(feed);
        // A successful start clears the error notification from the previous attempt.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2));
        // From now on every read returns -3; the resulting stop is posted, so the main looper is
        // idled while polling.
        feed.error = -3;
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !NdiStreamingService.isStreaming;
        });
        assertError("Audio stream interrupted: read AudioRecord fallita: -3");
    }

    private short lastSample() throws Exception {
        byte[] b = sent();
        // The last 16-bit sample in native byte order, or 0 when fewer than 2 bytes were sent.
        return b.length < 2 ? 0 : ByteBuffer.wrap(b, b.length - 2, 2).order(java.nio.ByteOrder.nativeOrder()).getShort();
    }

    @Test
    public void gainVolumeKeysAndLocalMuteActOnTheLiveStream() throws Exception {
        // Twenty seconds of constant samples at 100, so the last sample shows the gain: 2.5 gives
        // 250 and 4 gives 400.
        byte[] in = new byte[48000 * 4 * 20];
        java.nio.ShortBuffer samples = ByteBuffer.wrap(in).order(java.nio.ByteOrder.nativeOrder()).asShortBuffer();
        while (samples.hasRemaining()) samples.put((short) 100);
        // mutePhone off leaves the music stream unmuted at start, so muteLocalOutput's effect can
        // be seen.
        start(new Feed(in), "mutePhone", false);
        await(() -> lastSample() == 100);

        assertNull(call("setGain", Map.of("gain", 2.5)));
        assertEquals(2.5f, app.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getFloat("gain", 0), 0f);
        await(() -> lastSample() == 250);

        // the volume keys move the stream's session volume, which is the gain
        call("volumeKeys", Map.of("on", true));
        // A gain of 2.5 is session volume 3; one step up gives 4, and the gain becomes 4.
        assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4f, app.getSharedPreferences("ndi_native", Context.MODE_PRIVATE).getFloat("gain", 0), 0f);
        await(() -> lastSample() == 400);

        android.media.AudioManager am = app.getSystemService(android.media.AudioManager.class);
        assertFalse(am.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        // Muting succeeds while streaming; the stop unmutes, and afterwards the call answers
        // false.
        assertEquals(Boolean.TRUE, call("muteLocalOutput", null));
        assertTrue(am.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        call("requestStop", null);
        deliverCommands();
        assertFalse(am.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        assertEquals(Boolean.FALSE, call("muteLocalOutput", null));
    }
}
