package com.galririx.ndiaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The NDI stand-in as NdiSender reaches it.
@RunWith(RobolectricTestRunner.class)
public class NdiSenderTest {
    private final NdiSender ndi = NdiSender.instance;

    @After
    public void tearDown() {
        ndi.nativeDestroySender();
        System.clearProperty("ndi.standin.audioOut");
        System.clearProperty("ndi.standin.port");
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void senderNamesItsSourceAndWritesTheAudioItIsSentWithGain() throws Exception {
        File out = File.createTempFile("ndi", ".pcm");
        out.delete();
        System.setProperty("ndi.standin.audioOut", out.getPath());
        assertTrue(ndi.nativeInitialize());
        assertTrue(ndi.nativeCreateSender("Studio", 48000, 2, false, "", null));
        assertTrue(ndi.nativeGetSourceName().matches("[^a-z]+ \\(Studio\\)"));

        ByteBuffer heap = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        heap.putShort((short) 1000).putShort((short) -1000).flip();
        assertTrue(ndi.nativeSendAudio(heap, 2));
        ndi.nativeSetGain(2f);
        ByteBuffer direct = ByteBuffer.allocateDirect(6).order(ByteOrder.nativeOrder());
        direct.putShort((short) 7).putShort((short) 20000).putShort((short) -100).position(2);
        assertTrue(ndi.nativeSendAudio(direct, 2));

        ByteBuffer written = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.nativeOrder());
        short[] samples = new short[written.remaining() / 2];
        written.asShortBuffer().get(samples);
        // the second send starts at its position, and its gain clips at full scale
        assertArrayEquals(new short[] {1000, -1000, 32767, -200}, samples);
        ndi.nativeDestroySender();
        assertFalse(ndi.nativeSendAudio(heap, 2));
    }

    public static final class Target {
        final AtomicInteger ticks = new AtomicInteger();
        final AtomicLong lookahead = new AtomicLong();
        volatile boolean fail;

        public void tick(long l) {
            lookahead.set(l);
            ticks.incrementAndGet();
            if (fail) throw new AssertionError("tick failed");
        }
    }

    @Test
    public void pumpTicksAtTheFramePaceUntilClosedAndIsDeadAfterAThrow() throws Exception {
        Target target = new Target();
        long start = System.nanoTime();
        long pump = ndi.nativePumpOpen(target, 5_000_000L);
        assertFalse(ndi.nativePumpDead(pump));
        Thread.sleep(200);
        ndi.nativePumpClose(pump);
        int ticks = target.ticks.get();
        long periods = (System.nanoTime() - start) / 5_000_000L;
        assertTrue("ticks " + ticks + " in " + periods, ticks >= 10 && ticks <= periods + 2);
        assertEquals(5_000_000L, target.lookahead.get());
        Thread.sleep(50);
        assertEquals(ticks, target.ticks.get());

        target.fail = true;
        long failing = ndi.nativePumpOpen(target, 5_000_000L);
        await(() -> ndi.nativePumpDead(failing));
        ndi.nativePumpClose(failing);
        assertTrue(ndi.nativePumpDead(0L));
    }

    @Test
    public void receiversAreCountedAndTheirMetadataDrained() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("ndi.standin.port", String.valueOf(port));
        ndi.nativeInitialize();
        assertTrue(ndi.nativeCreateSender("Room", 48000, 2, true, "studio", null));
        try (Socket receiver = new Socket(InetAddress.getLoopbackAddress(), port)) {
            await(() -> ndi.nativeGetConnections() == 1);
            receiver.getOutputStream().write("<ndi_tally on_program=\"true\"/>\n".getBytes());
            await(() -> ndi.nativeDrainMetadata() == 1);
        }
        await(() -> ndi.nativeGetConnections() == 0);
    }

    // A discovery server that answers one request with the given text.
    private static Thread serve(ServerSocket server, String answer, StringBuilder request) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                request.append(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                OutputStream o = s.getOutputStream();
                o.write(answer.getBytes());
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    @Test
    public void discoveryServerListsReceiversAndTakesConnectRequests() throws Exception {
        String address;
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            address = server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
            StringBuilder query = new StringBuilder();
            Thread t = serve(server, "KITCHEN (Speaker)\nHALL (Amp)\n", query);
            assertArrayEquals(new String[] {"KITCHEN (Speaker)", "HALL (Amp)"},
                    ndi.nativeDiscoveryServerReceivers(address, 1000));
            t.join();
            assertEquals("RECEIVERS", query.toString());

            StringBuilder connect = new StringBuilder();
            t = serve(server, "OK\n", connect);
            assertTrue(ndi.nativeListenerSendConnect("uuid-1", "PHONE (Mobile Audio)"));
            t.join();
            assertEquals("CONNECT uuid-1\tPHONE (Mobile Audio)", connect.toString());
        }
        assertEquals(0, ndi.nativeDiscoveryServerReceivers(address, 300).length);
    }
}
