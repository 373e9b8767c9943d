/*
 * Tests AudioCapture.captureLoop and AudioCaptureManager.Sender against shadow AudioRecord sources
 * under Robolectric. The loop tests run captureLoop on its own thread. They feed it chunks from
 * the free queue and watch what it puts on a sent queue, then stop it by clearing running and
 * joining. The sources decide what each read returns and when it returns. Timing is measured with
 * System.nanoTime taken around each step, so most assertions are bounds rather than exact values.
 * The helpers poll with 10 ms sleeps for up to about 5 s.
 */
package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import unnamed.AudioActivityMonitor;
import unnamed.AudioChunk;
import unnamed.CaptureConfig;
import unnamed.ErrorReporter;
import unnamed.TimingState;

// The capture's own rules: the pump's pacing, the pool's stolen chunk, silence, a dead pump.
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {
    /**
     * 10 ms, the pacing period handed to senders and used as the TimingState's maxStepNanos.
     */
    private static final long PERIOD = 10_000_000L;
    /**
     * Each queue holds at most 4 chunks; free is the pool the loop fills from, ready is what waits
     * to be sent.
     */
    private final ArrayBlockingQueue<AudioChunk> free = new ArrayBlockingQueue<>(4);
    private final ArrayBlockingQueue<AudioChunk> ready = new ArrayBlockingQueue<>(4);

    private static AudioCapture capture() {
        AudioCapture c = new AudioCapture(null, new CaptureConfig(480, 4, 2, true, true, true, -1), null, null, false);
        // Set by hand because nothing here starts the capture; the tests end a loop by setting it
        // back to false.
        c.running = true;
        return c;
    }

    // A record's sound as the device captures it from the record's start: a read returns when its audio is due.
    static class Paced implements ShadowAudioRecord.AudioRecordSource {
        final long start;
        /**
         * Bytes handed out so far; together with start, this fixes when the next read is due.
         */
        volatile long bytes;
        int calls;

        Paced(long start) {
            this.start = start;
        }

        /**
         * Called with the 1-based number of each read before that read is served; subclasses stall
         * a chosen read here, and an interrupt makes that read return 0.
         */
        void atCall(int n) throws InterruptedException {
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
            try {
                atCall(++calls);
            } catch (InterruptedException e) {
                return 0;
            }
            bytes += size;
            // A read returns only once the device would have recorded every byte handed out so
            // far, at 192000 bytes per second (48 kHz, stereo, 16-bit); for example, after 1920
            // bytes it waits until 10 ms past start.
            long wait;
            while ((wait = start + bytes * 1_000_000_000L / 192000 - System.nanoTime()) > 0) LockSupport.parkNanos(wait);
            return size;
        }
    }

    private static AudioRecord record() {
        // 7680 bytes at 192000 bytes per second is 40 ms of sound, the amount the record holds.
        return new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 7680);
    }

    private Thread loop(AudioCapture c, AudioRecord record, ArrayBlockingQueue<AudioChunk> sent) {
        // Each call adds four chunks to the shared pool; the last test clears the pool before its
        // second call.
        for (int i = 0; i < 4; i++) free.add(new AudioChunk(1920));
        Thread loop = new Thread(() -> {
            try {
                // A TimingState with no latency offset whose clock moves at most one period per
                // chunk.
                c.captureLoop(record, free, sent, new TimingState(0, PERIOD), 0);
            } catch (InterruptedException ignored) {
            }
        });
        loop.start();
        return loop;
    }

    private static long frames(long nanos) {
        // Converts nanoseconds to frames at 48 kHz; for example, 100 ms is 4800 frames.
        return nanos * 48000 / 1_000_000_000L;
    }

    // The frames a switch dropped, as the capture logs them.
    private static long dropped(String kind) throws Exception {
        // Polls the log up to 500 times, 10 ms apart, and reads the count by deleting every
        // non-digit from the first message that ends with kind.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NDI")) {
                if (item.msg.endsWith(kind)) return Long.parseLong(item.msg.replaceAll("\\D", ""));
            }
        }
        throw new AssertionError("no switch");
    }

    private static AudioChunk chunk(long due) {
        AudioChunk c = new AudioChunk(1920);
        c.timestampNanos = due;
        return c;
    }

    @Test
    public void aLateChunkIsReanchoredAndSendsStayHalfAPeriodApart() {
        AudioCaptureManager.Sender pump = new AudioCaptureManager.Sender(capture(), free, ready, PERIOD);
        long last = System.nanoTime();
        pump.pacer.lastSendNanos = last;
        // 30 ms late: over two periods, so the schedule moves to one period after the last send
        ready.add(chunk(last - 3 * PERIOD));
        pump.tick(1_000_000_000L);
        // The offset becomes 4 periods, so the chunk stamped 3 periods before the last send is now
        // due one period after it.
        assertEquals(last + PERIOD, pump.pacer.offsetNanos + last - 3 * PERIOD);
        assertTrue(pump.pacer.lastSendNanos >= last + PERIOD);
        // The sent chunk goes back to the free pool.
        assertEquals(1, free.size());

        // 5 ms before the last send: not re-anchored, but held until half a period after it
        last = pump.pacer.lastSendNanos;
        long offset = pump.pacer.offsetNanos;
        ready.add(chunk(last - offset - PERIOD / 2));
        pump.tick(1_000_000_000L);
        assertEquals(offset, pump.pacer.offsetNanos);
        assertTrue(pump.pacer.lastSendNanos >= last + PERIOD / 2);
        // Both sent chunks are now back in the pool.
        assertEquals(2, free.size());
    }

    @Test
    public void withNoFreeChunkTheOldestQueuedIsReusedAndSoundMarksActivity() throws Exception {
        byte[] fill = {0};
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // Every read fills the whole buffer with the current fill byte, so changing
                // fill[0] from 0 to 5 turns silence into sound while the loop runs.
                for (int i = 0; i < size; i++) buffer.put(i, fill[0]);
                reads.incrementAndGet();
                return size;
            }
        });
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 7680);
        AudioCapture c = capture();
        // free stays empty in this test, so the loop can only get a chunk by taking the oldest
        // from ready, and stale is the only one there.
        AudioChunk stale = chunk(0);
        ready.add(stale);
        // A static clock, reset so that any nonzero value afterwards comes from this loop.
        AudioActivityMonitor.lastActivityMillis = 0;
        Thread loop = new Thread(() -> {
            try {
                // The loop sends to the same ready queue it takes from, so the single chunk goes
                // round and round.
                c.captureLoop(record, free, ready, new TimingState(0, PERIOD), 0);
            } catch (InterruptedException ignored) {
            }
        });
        loop.start();
        // silence: chunks go on, the activity clock stays unset
        for (int i = 0; i < 500 && reads.get() < 3; i++) Thread.sleep(10);
        assertEquals(0, AudioActivityMonitor.lastActivityMillis);
        fill[0] = 5;
        for (int i = 0; i < 500 && AudioActivityMonitor.lastActivityMillis == 0; i++) Thread.sleep(10);
        c.running = false;
        // Waits at most 3 s for the loop to notice that running is false.
        loop.join(3000);
        assertTrue(AudioActivityMonitor.lastActivityMillis > 0);
        // the one chunk in play was the stolen one, refilled each time
        assertEquals(5, stale.buffer.get(0));
    }

    @Test
    public void aDeviceAheadOfTheChainByMoreThanTheRecordHoldsMovesTheFrameIndexPastTheLostFrames() throws Exception {
        List<Long> stamps = new CopyOnWriteArrayList<>();
        // Records each chunk's timestamp as the loop offers it, even when the full queue then
        // refuses the chunk.
        ArrayBlockingQueue<AudioChunk> sent = new ArrayBlockingQueue<AudioChunk>(4) {
            @Override
            public boolean offer(AudioChunk c) {
                stamps.add(c.timestampNanos);
                return super.offer(c);
            }
        };
        AudioRecord record = record();
        // Stalls the fifth read for 200 ms, five times what the 40 ms record can hold.
        Paced sound = new Paced(System.nanoTime()) {
            @Override
            void atCall(int n) throws InterruptedException {
                if (n == 5) Thread.sleep(200);
            }
        };
        ShadowAudioRecord.setSource(sound);
        record.startRecording();
        AudioCapture c = capture();
        Thread loop = loop(c, record, sent);
        // Waits for six timestamps, which is enough to see the gap after the stalled read.
        for (int i = 0; i < 500 && stamps.size() < 6; i++) Thread.sleep(10);
        c.running = false;
        loop.join(3000);
        // the fifth read came 200 ms late: the record holds 40 ms, and the chain skips what was lost
        assertTrue(stamps.get(4) - stamps.get(3) > 100_000_000L);
    }

    @Test
    public void aColdSwitchKeepsAShortBacklogAndAHotOneDropsWhatTheChainHas() throws Exception {
        // Holds the first record's third read until the cold switch is set up.
        CountDownLatch gate = new CountDownLatch(1);
        AudioRecord one = record(), two = record(), three = record();
        Paced[] sounds = {new Paced(System.nanoTime()) {
            @Override
            void atCall(int n) throws InterruptedException {
                if (n == 3) gate.await();
            }
        }, null, null};
        // Maps each record to its own paced source; the sources for two and three are created
        // later, just before their records start.
        ShadowAudioRecord.setSourceProvider(r -> sounds[r == one ? 0 : r == two ? 1 : 2]);
        one.startRecording();
        AudioCapture c = capture();
        Thread loop = loop(c, one, ready);

        // cold: the old record stalls, the new one has recorded 100 ms: all but 2 chunks are dropped
        long before = System.nanoTime();
        sounds[1] = new Paced(before);
        two.startRecording();
        long after = System.nanoTime();
        Thread.sleep(100);
        // Setting filterChangePending together with the new record is what makes this the cold
        // switch; the hot one below leaves it unset.
        c.pendingRecord.set(two);
        c.filterChangePending = true;
        long set = System.nanoTime();
        // Releasing the stalled read lets the loop pick up the switch.
        gate.countDown();
        long cold = dropped("arretrati");
        long seen = System.nanoTime();
        // At least what two recorded between its start and the switch, and at most what it could
        // have recorded by the time the log line was seen, each less 960 frames (20 ms at 48 kHz);
        // with 100 ms waited, the lower bound is about 4800 − 960 = 3840 frames.
        assertTrue(cold >= frames(set - after) - 960 && cold <= frames(seen - before) - 960);

        // hot: the chain runs on; the new record's frames up to the chain's next one are dropped
        before = System.nanoTime();
        sounds[2] = new Paced(before);
        three.startRecording();
        after = System.nanoTime();
        Thread.sleep(100);
        set = System.nanoTime();
        // filterChangePending is not set this time, so the switch happens while the chain keeps
        // running.
        c.pendingRecord.set(three);
        long hot = dropped("doppi");
        seen = System.nanoTime();
        c.running = false;
        loop.join(3000);
        // The lower bound allows 1920 frames (40 ms at 48 kHz) fewer than the new record made
        // before the switch; the upper bound is everything it made until the log line was seen.
        assertTrue(hot >= frames(set - after) - 1920 && hot <= frames(seen - before));
        assertTrue(c.audioRecord == three);
    }

    @Test
    public void aDeadPumpIsReopenedAndOneThatWillNotOpenStopsTheCaptureAfter3s() throws Exception {
        // Every record in this test reads from this one paced source.
        ShadowAudioRecord.setSource(new Paced(System.nanoTime()));
        // no pump open: the NDI library counts it dead, and the loop opens one for the sender
        AudioCapture c = capture();
        c.sender = new AudioCaptureManager.Sender(c, free, ready, PERIOD);
        Thread loop = loop(c, record(), ready);
        // Waits for a nonzero pump handle, then asks NdiSender whether that pump is dead.
        for (int i = 0; i < 500 && c.pumpHandle == 0; i++) Thread.sleep(10);
        assertTrue(c.pumpHandle != 0 && !NdiSender.instance.nativePumpDead(c.pumpHandle));
        c.stopCapture();
        loop.join(3000);

        // a sender whose pump the library refuses (no frame period): tried again for 3 s, then stopped
        c = new AudioCapture(null, c.config, null,
                new ErrorReporter(7, Robolectric.buildService(NdiStreamingService.class).get()), false);
        c.running = true;
        c.sender = new AudioCaptureManager.Sender(c, free, ready, 0);
        // Empties the chunks left over from the first loop, so loop() refills the pool with
        // exactly four.
        free.clear();
        long start = System.nanoTime();
        loop = loop(c, record(), ready);
        // Waits up to 6 s, twice the 3 s window within which the pump is retried.
        loop.join(6000);
        // Runs the work posted to the main looper before the stopped state is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.stopped.get() && !c.running);
        // The stop came no sooner than 3 s after the loop started.
        assertTrue(System.nanoTime() - start >= 3_000_000_000L);
    }
}
