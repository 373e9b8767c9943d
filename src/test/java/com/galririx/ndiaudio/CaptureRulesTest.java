package com.galririx.ndiaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import unnamed.AudioActivityMonitor;
import unnamed.AudioChunk;
import unnamed.CaptureConfig;
import unnamed.TimingState;

// The capture's own rules: the pump's pacing, the pool's stolen chunk, silence, a dead pump.
@RunWith(RobolectricTestRunner.class)
public class CaptureRulesTest {
    private static final long PERIOD = 10_000_000L;
    private final ArrayBlockingQueue<AudioChunk> free = new ArrayBlockingQueue<>(4);
    private final ArrayBlockingQueue<AudioChunk> ready = new ArrayBlockingQueue<>(4);

    private static AudioCapture capture() {
        AudioCapture c = new AudioCapture(null, new CaptureConfig(480, 4, 2, true, true, true, -1), null, null, false);
        c.running = true;
        return c;
    }

    private static AudioChunk chunk(long due) {
        AudioChunk c = new AudioChunk(1920);
        c.timestampNanos = due;
        return c;
    }

    @Test
    public void aLateChunkIsReanchoredAndSendsStayHalfAPeriodApart() {
        AudioCaptureManager$Sender pump = new AudioCaptureManager$Sender(capture(), free, ready, PERIOD);
        long last = System.nanoTime();
        pump.pacer.lastSendNanos = last;
        // 30 ms late: over two periods, so the schedule moves to one period after the last send
        ready.add(chunk(last - 3 * PERIOD));
        pump.tick(1_000_000_000L);
        assertEquals(last + PERIOD, pump.pacer.offsetNanos + last - 3 * PERIOD);
        assertTrue(pump.pacer.lastSendNanos >= last + PERIOD);
        assertEquals(1, free.size());

        // 5 ms before the last send: not re-anchored, but held until half a period after it
        last = pump.pacer.lastSendNanos;
        long offset = pump.pacer.offsetNanos;
        ready.add(chunk(last - offset - PERIOD / 2));
        pump.tick(1_000_000_000L);
        assertEquals(offset, pump.pacer.offsetNanos);
        assertTrue(pump.pacer.lastSendNanos >= last + PERIOD / 2);
        assertEquals(2, free.size());
    }

    @Test
    public void withNoFreeChunkTheOldestQueuedIsReusedAndSoundMarksActivity() throws Exception {
        byte[] fill = {0};
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i < size; i++) buffer.put(i, fill[0]);
                reads.incrementAndGet();
                return size;
            }
        });
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, 12, 2, 7680);
        AudioCapture c = capture();
        AudioChunk stale = chunk(0);
        ready.add(stale);
        AudioActivityMonitor.lastActivityMillis = 0;
        Thread loop = new Thread(() -> {
            try {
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
        loop.join(3000);
        assertTrue(AudioActivityMonitor.lastActivityMillis > 0);
        // the one chunk in play was the stolen one, refilled each time
        assertEquals(5, stale.buffer.get(0));
    }
}
