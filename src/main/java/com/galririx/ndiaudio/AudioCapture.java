/*
 * Captures system playback audio from an AudioRecord and turns it into a gapless chain of
 * timestamped chunks, which it queues for the NDI pump. captureLoop takes a buffer from a free
 * queue, fills it with readFully, stamps it from the record's hardware timestamp or the local
 * clock, and offers it to ndiPool. A replacement record placed in pendingRecord is adopted
 * mid-stream by switchRecord, which drops the frames that would repeat. The shared lock orders
 * stopCapture, switchRecord and the pump reopen in the loop, so a stopped capture never reopens
 * the pump or installs a new record.
 */
package com.galririx.ndiaudio;

import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.projection.MediaProjection;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CaptureConfig;
import unnamed.CaptureSession;
import unnamed.AudioActivityMonitor;
import unnamed.AudioChunk;
import unnamed.ErrorReporter;
import unnamed.ErrorCallback;
import unnamed.Failure;
import unnamed.FrameTimeUtil;
import unnamed.PlaybackCaptureHelper;
import unnamed.TimingState;

/**
 * Capture loop: legge l'audio di sistema, monta una catena continua di
 * frame con timestamp e passa ogni chunk al pacer della pompa NDI.
 */
public final class AudioCapture {

    public final MediaProjection projection;
    public final ErrorReporter errorReporter;
    public final boolean syncClock;

    /**
     * Set only once by stopWithError's compare-and-set, so only the first error reaches
     * errorReporter.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Replacement record waiting for the loop to adopt it; the loop and stopCapture take it by
     * clearing it atomically, so only one of them owns and releases it.
     */
    public final AtomicReference<AudioRecord> pendingRecord = new AtomicReference<>(null);
    public final Object lock = new Object();

    public volatile CaptureConfig config;
    public volatile AudioRecord audioRecord;

    public volatile boolean running;
    /**
     * While true, readFully abandons a read, so a blocked capture can hand over to the pending
     * record; switchRecord clears it.
     */
    public volatile boolean filterChangePending;
    public volatile long pumpHandle;
    /**
     * Zero means the pump is not stalled; otherwise it holds the nanoTime of the first dead-pump
     * check in the current stall.
     */
    public long pumpStallStart;
    public Thread captureThread;
    public AudioCaptureManager.Sender sender;

    public AudioCapture(MediaProjection projection, CaptureConfig config,
            ErrorCallback errorCallback, ErrorReporter errorReporter, boolean syncClock) {
        this.projection = projection;
        this.errorReporter = errorReporter;
        this.syncClock = syncClock;
        this.config = config;
    }

    /**
     * Returns the given object only when the status is SUCCESS. Any other status or a thrown error
     * gives null. The object is reused, so each call overwrites the previous result.
     */
    public static AudioTimestamp safeGetTimestamp(AudioRecord record, AudioTimestamp outTimestamp) {
        Object outcome;
        try {
            outcome = record.getTimestamp(outTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC);
        } catch (Throwable th) {
            outcome = new Failure(th);
        }
        Integer result = (Integer) (outcome instanceof Failure ? null : outcome);
        if (result != null) {
            if (result.intValue() == AudioRecord.SUCCESS) {
                return outTimestamp;
            }
            return null;
        }
        return null;
    }

    public final void captureLoop(AudioRecord audioRecord, ArrayBlockingQueue<AudioChunk> free,
            ArrayBlockingQueue<AudioChunk> ndiPool, TimingState timeline, long captureStartNanos)
            throws InterruptedException {
        // Each frame is 16-bit stereo, as createRecord sets up, so 4 bytes; for example 480 frames
        // give 1920 bytes.
        int chunkFrames = this.config.chunkFrames;
        int chunkBytes = this.config.chunkFrames * 4;
        
        AudioTimestamp tsScratch = new AudioTimestamp();
        AudioTimestamp queryTs = new AudioTimestamp();
        
        long poolMaxFrames = (long) chunkFrames * this.config.poolChunks;
        int poolTotalChunks = this.config.poolChunks;
        int consumerDepth = this.config.consumerDepth;
        // Frames left queued after a blind filter change; with poolChunks 8 and consumerDepth 3
        // this is min(4, 3) = 3 chunks, or 1440 frames at 480 per chunk; if both are zero, the max
        // below still keeps one chunk.
        int silenceChunks = Math.min(poolTotalChunks / 2, consumerDepth);
        
        long silenceFrames = Math.max(silenceChunks, 1L) * chunkFrames;
        CaptureSession currentSession = new CaptureSession(audioRecord, 0L);
        // Index in the continuous output chain of the first frame of the next chunk; it grows by
        // chunkFrames per chunk and jumps forward on overrun.
        long expectedFrameIdx = 0L;
        
        while (true) {
            if (!this.running) {
                return;
            }
            AudioChunk nextChunk = free.poll();
            // When no free buffer is left, the oldest unsent chunk is taken back, trading a glitch
            // for no stall; if that queue is also empty, it waits 100 ms and loops so that running
            // is checked again.
            if (nextChunk == null) {
                // nessun chunk libero: si ruba il piu' vecchio non ancora inviato
                nextChunk = ndiPool.poll();
                if (nextChunk != null) {
                    Log.w("NDI", "glitch audio: ".concat("pool NDI esaurito"));
                }
                if (nextChunk == null) {
                    nextChunk = free.poll(100L, TimeUnit.MILLISECONDS);
                    if (nextChunk == null) {
                        continue;
                    }
                }
            }

            AudioRecord nextRecord = this.pendingRecord.get();
            // Seamless switching needs the current session's time anchor, so it is tried only when
            // baseFrame is non-negative.
            if (nextRecord != null && currentSession.baseFrame >= 0) {
                AudioTimestamp ts = safeGetTimestamp(nextRecord, queryTs);
                long duplicateFrames = -1;
                
                if (ts != null) {
                    long sessionBaseFrame = currentSession.baseFrame;
                    long sessionBaseNs = currentSession.baseNanos;
                    long tsFramePosition = ts.framePosition;
                    long tsNanoTime = ts.nanoTime;
                    
                    if (tsFramePosition >= 0) {
                        // expectedClock is the monotonic time of the next expected frame on the
                        // old record's anchor; renderClock is the time of frame 0 on the new
                        // record.
                        long expectedClock = sessionBaseNs + FrameTimeUtil.framesToNanos(expectedFrameIdx - sessionBaseFrame);
                        long renderClock = tsNanoTime - FrameTimeUtil.framesToNanos(tsFramePosition);
                        
                        // frame che la nuova cattura ripete rispetto alla vecchia
                        if (expectedClock >= renderClock) {
                            long diff = expectedClock - renderClock;
                            // Nanoseconds become 48 kHz frames in two parts, whole seconds and
                            // remainder, which keeps the product from overflowing; for example
                            // 1.5e9 ns gives 48000 + 24000 = 72000 frames. If the new record
                            // starts after the expected time, duplicateFrames stays -1 and the
                            // switch is tried again on the next chunk.
                            duplicateFrames = (diff / 1000000000L) * 48000L + (((diff % 1000000000L) * 48000L) / 1000000000L);
                        }
                    }
                }
                
                if (duplicateFrames >= 0) {
                    boolean switched = false;
                    // The pending record is claimed only while it is still nextRecord; if it has
                    // been replaced meanwhile, the loop exits without switching.
                    do {
                        if (this.pendingRecord.compareAndSet(nextRecord, null)) {
                            switched = true;
                            break;
                        }
                    } while (this.pendingRecord.get() == nextRecord);
                    
                    if (switched) {
                        currentSession = this.switchRecord(currentSession, nextRecord, duplicateFrames, expectedFrameIdx, nextChunk.buffer, chunkBytes);
                        if (currentSession == null) {
                            return;
                        }
                        Log.i("NDI", "cattura: filtro cambiato senza fermarsi, scartati " + duplicateFrames + " frame doppi");
                    }
                }
            }
            
            // A false result means a stop, a failed read, or a filter change that interrupted the
            // read; the partly filled chunk is never queued.
            if (!this.readFully(currentSession.record, nextChunk.buffer, chunkBytes)) {
                if (this.running && this.filterChangePending) {
                    AudioRecord replacement = this.pendingRecord.getAndSet(null);
                    if (replacement == null) {
                        this.stopWithError("cattura ferma senza una nuova a cui passare");
                        return;
                    }
                    AudioTimestamp tsNew = safeGetTimestamp(replacement, queryTs);
                    // With no timestamp the drain becomes -silenceFrames and is clamped to 0.
                    // Otherwise, for framePosition 5000 and silenceFrames 1440, 3560 frames are
                    // dropped and 1440 frames of backlog are kept.
                    long startDrainFrame = (tsNew != null ? tsNew.framePosition : 0L) - silenceFrames;
                    if (startDrainFrame < 0) {
                        startDrainFrame = 0L;
                    }
                    currentSession = this.switchRecord(currentSession, replacement, startDrainFrame, expectedFrameIdx, nextChunk.buffer, chunkBytes);
                    if (currentSession == null) {
                        return;
                    }
                    Log.i("NDI", "cattura: filtro cambiato senza audio in corso, scartati " + startDrainFrame + " frame arretrati");
                    // The chunk's buffer was only used as scratch for the drain, so it goes back
                    // to the free queue unsent.
                    free.offer(nextChunk);
                    continue;
                }
                return;
            }
            
            long frameReadLocalNs = System.nanoTime();
            boolean validTs = currentSession.record.getTimestamp(tsScratch, AudioTimestamp.TIMEBASE_MONOTONIC) == AudioRecord.SUCCESS;
            
            if (validTs) {
                // frameOffset maps the record's own frame position into the output chain, so a
                // replaced record keeps the chain continuous.
                currentSession.baseFrame = tsScratch.framePosition + currentSession.frameOffset;
                currentSession.baseNanos = tsScratch.nanoTime;
                
                // Frames the record has produced beyond the next expected index. With
                // poolMaxFrames 3840, baseFrame 10000 and expected index 5000, the overrun is 1160
                // frames, and the index jumps past them.
                long ringFill = currentSession.baseFrame - expectedFrameIdx;
                long ringOverrun = ringFill - poolMaxFrames;
                if (ringOverrun < 0) ringOverrun = 0;
                
                if (ringOverrun > 0) {
                    Log.w("NDI", "glitch audio: ".concat("overrun di AudioRecord: " + ringOverrun + " frame persi"));
                    expectedFrameIdx += ringOverrun;
                }
            }
            
            long elapsedNanos = frameReadLocalNs - captureStartNanos;
            long mappedDeviceFrame = validTs ? currentSession.baseFrame : -1L;
            
            // Time of frame 0 of the chain, taken from the device anchor when there is one,
            // otherwise from local elapsed time minus the duration of the frames already emitted.
            long hardwareTs;
            if (mappedDeviceFrame >= 0) {
                hardwareTs = tsScratch.nanoTime - FrameTimeUtil.framesToNanos(mappedDeviceFrame);
            } else {
                hardwareTs = elapsedNanos - FrameTimeUtil.framesToNanos(expectedFrameIdx);
            }
            
            // The first chunk, and the first hardware timestamp after software-only chunks, set
            // the clock directly. Later hardware chunks move it toward hardwareTs by at most
            // maxStepNanos each, so with a 1 ms limit a 5 ms jump is absorbed over five chunks.
            // Chunks with no timestamp keep the clock as it is.
            if (timeline.initialized && (mappedDeviceFrame < 0 || timeline.hasHardwareClock)) {
                if (mappedDeviceFrame >= 0) {
                    long rawDelta = hardwareTs - timeline.clockNanos;
                    long maxClamp = timeline.maxStepNanos;
                    long minClamp = -maxClamp;
                    
                    if (minClamp > maxClamp) {
                        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxClamp + " is less than minimum " + minClamp + ".");
                    }
                    
                    if (rawDelta < minClamp) {
                        rawDelta = minClamp;
                    } else if (rawDelta > maxClamp) {
                        rawDelta = maxClamp;
                    }
                    
                    timeline.clockNanos += rawDelta;
                }
            } else {
                timeline.clockNanos = hardwareTs;
            }
            
            timeline.initialized = true;
            if (mappedDeviceFrame >= 0) {
                timeline.hasHardwareClock = true;
            }
            
            // The chunk's timestamp is the smoothed chain origin plus the duration of all frames
            // before it, so consecutive chunks differ by exactly one chunk's duration unless the
            // clock is slewed.
            long targetNanos = timeline.offsetNanos + timeline.clockNanos + FrameTimeUtil.framesToNanos(expectedFrameIdx);
            nextChunk.timestampNanos = targetNanos;
            
            // un chunk con almeno un campione non nullo segna attivita' audio
            boolean isSilent = true;
            ByteBuffer byteBuf = nextChunk.buffer;
            int cursor = 0;
            
            // Checks 8 bytes at a time and the tail byte by byte; for 1924 bytes, 240 longs cover
            // 1920 and the last 4 bytes are tested singly.
            while (true) {
                if (cursor + 8 > chunkBytes) {
                    do {
                        if (cursor >= chunkBytes) break;
                        if (byteBuf.get(cursor) != 0) { isSilent = false; break; }
                        cursor++;
                    } while (true);
                    break;
                } else {
                    if (byteBuf.getLong(cursor) != 0) { isSilent = false; break; }
                    cursor += 8;
                }
            }
            
            if (!isSilent) {
                AudioActivityMonitor.lastActivityMillis = SystemClock.elapsedRealtime();
            }
            
            // Rewinds the buffer so the consumer reads from its start.
            nextChunk.buffer.position(0);
            ndiPool.offer(nextChunk);
            expectedFrameIdx += chunkFrames;
            
            // After each chunk, the pump is checked for liveness. A dead pump is reopened under
            // lock, but only if capture is still running and no other thread has swapped the
            // handle.
            long currentPump = this.pumpHandle;
            NdiSender ndiSender = NdiSender.instance;
            boolean isDead = ndiSender.nativePumpDead(currentPump);
            
            if (isDead) {
                long reopenTimeNs = System.nanoTime();
                if (this.pumpStallStart == 0) {
                    this.pumpStallStart = reopenTimeNs;
                }
                
                boolean reopened;
                synchronized (this.lock) {
                    AudioCaptureManager.Sender currentSender = this.sender;
                    if (!this.running || this.pumpHandle != currentPump || currentSender == null) {
                        // Leaves pumpStallStart set, so the 3 s limit still counts from the first
                        // failed check.
                        continue;
                    }
                    ndiSender.nativePumpClose(currentPump);
                    this.pumpHandle = ndiSender.nativePumpOpen(currentSender, currentSender.frameNanos);
                    reopened = this.pumpHandle != 0;
                }
                
                if (reopened) {
                    Log.w("NDI", "pompa ferma: riaperta");
                    this.pumpStallStart = 0;
                } else if (reopenTimeNs - this.pumpStallStart > 3000000000L) {
                    this.stopWithError("uscita audio della pompa persa, e non si riapre");
                }
            } else {
                this.pumpStallStart = 0;
            }
        }
    }

    /**
     * Ferma la cattura e segnala l'errore verso l'esterno. Una sola volta;
     * il CAS preserva il primo errore.
     */
    public final void stopWithError(String message) {
        // Does nothing if capture is already not running, so a normal stop is never reported as an
        // error; failures from record.stop are ignored.
        if (this.running && this.stopped.compareAndSet(false, true)) {
            this.running = false;
            try {
                AudioRecord record = this.audioRecord;
                if (record != null) {
                    record.stop();
                }
            } catch (Throwable th) {
            }
            this.errorReporter.onError(message);
        }
    }

    /**
     * Fills desiredBytes from the start of buffer, blocking until complete; returns false on stop,
     * pending filter change or read error, the last of which also stops capture with an error.
     */
    public final boolean readFully(AudioRecord record, ByteBuffer buffer, int desiredBytes) {
        int bytesRead = 0;
        while (bytesRead < desiredBytes) {
            ByteBuffer slice;
            // Later reads go into a slice starting at bytesRead, so bytes already read are kept
            // and each read continues where the last one ended; a count of 0 just loops.
            if (bytesRead == 0) {
                slice = buffer;
            } else {
                ByteBuffer duplicate = buffer.duplicate();
                duplicate.position(bytesRead);
                slice = duplicate.slice();
            }
            int readCount = record.read(slice, desiredBytes - bytesRead, AudioRecord.READ_BLOCKING);
            
            if (!this.running || this.filterChangePending) {
                return false;
            }
            
            if (readCount < 0) {
                this.stopWithError("read AudioRecord fallita: " + readCount);
                return false;
            }
            
            bytesRead += readCount;
        }
        return true;
    }

    /**
     * Builds and starts a 48 kHz 16-bit stereo playback-capture record. It returns null when the
     * config selects nothing or when building, initializing or starting fails, and it releases a
     * record that was built but failed.
     */
    public final AudioRecord createRecord(CaptureConfig config) {
        int matchingUid = config.matchingUid;
        boolean usageUnknown = config.usageUnknown;
        boolean usageMedia = config.usageMedia;
        boolean usageGame = config.usageGame;

        // Without a uid or a usage, no record is built and null is returned. A uid takes
        // precedence over the usages.
        if (matchingUid >= 0 || usageGame || usageMedia || usageUnknown) {
            PlaybackCaptureHelper.prepare();
            AudioPlaybackCaptureConfiguration.Builder captureConfig = PlaybackCaptureHelper.newBuilder(this.projection);

            // A uid takes precedence; the usage flags are applied only when no uid is given.
            if (config.matchingUid >= 0) {
                captureConfig.addMatchingUid(config.matchingUid);
            } else {
                if (usageGame) PlaybackCaptureHelper.matchGame(captureConfig);
                if (usageMedia) PlaybackCaptureHelper.matchMedia(captureConfig);
                if (usageUnknown) PlaybackCaptureHelper.matchUnknown(captureConfig);
            }

            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(48000)
                    .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                    .build();

            int internalBufSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            if (internalBufSize <= 0) {
                return null;
            }

            AudioRecord record;
            try {
                record = new AudioRecord.Builder()
                        .setAudioPlaybackCaptureConfig(captureConfig.build())
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(Math.max(internalBufSize, config.chunkFrames * 4 * config.poolChunks))
                        .build();
            } catch (Exception e) {
                return null;
            }

            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return null;
            }

            try {
                record.startRecording();
                return record;
            } catch (Exception e) {
                record.release();
                return null;
            }
        }
        return null;
    }

    public final void stopCapture() {
        // Clearing running and closing the pump under the lock keeps the loop's reopen block from
        // opening a new pump after this point.
        synchronized (lock) {
            this.running = false;
            try {
                AudioRecord audioRec = this.audioRecord;
                if (audioRec != null) {
                    audioRec.stop();
                }
            } catch (Throwable th) {
            }

            NdiSender.instance.nativePumpClose(this.pumpHandle);
            this.pumpHandle = 0;
        }

        AudioActivityMonitor.lastActivityMillis = 0;

        // A replacement that was never adopted is owned here and released.
        AudioRecord recordToDrop = this.pendingRecord.getAndSet(null);
        if (recordToDrop != null) {
            try {
                recordToDrop.stop();
            } catch (Throwable th) {
            }
            recordToDrop.release();
        }

        if (this.audioRecord != null) {
            Thread thread = this.captureThread;
            if (thread != null) {
                try {
                    // Waits up to 3 s for the capture thread; an interrupt is rethrown unchecked
                    // through rethrow.
                    thread.join(3000L);
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
            }

            Thread currentThread = this.captureThread;
            boolean stuck = currentThread != null && currentThread.isAlive();
            
            this.captureThread = null;

            AudioRecord recordToRelease = this.audioRecord;
            this.audioRecord = null;

            // A thread still alive may still be reading from the record, so it is released only
            // when the thread has ended.
            if (stuck) {
                Log.w("NDI", "thread di cattura ancora vivo dopo 3 s: AudioRecord non rilasciato");
            } else if (recordToRelease != null) {
                recordToRelease.release();
            }
        }
    }

    /**
     * Installs replacement as the current record, releases the old one, then reads and discards
     * framesToDrop frames using scratch. It returns null when capture has stopped, after releasing
     * the replacement instead.
     */
    public final CaptureSession switchRecord(CaptureSession session, AudioRecord replacement, long framesToDrop,
            long frameIndex, ByteBuffer scratch, int maxScratchBytes) {
        AudioRecord discarded = session.record;
        boolean canContinue;

        // The swap and the clearing of filterChangePending happen together under the lock, so
        // stopCapture stops either the old record or the new one, never neither.
        synchronized (lock) {
            if (this.running) {
                this.audioRecord = replacement;
                this.filterChangePending = false;
            }
            canContinue = this.running;
        }

        // se la cattura e' ferma si scarta la nuova, altrimenti la vecchia
        if (!canContinue) {
            discarded = replacement;
        }

        try {
            discarded.stop();
        } catch (Throwable e) {}
        discarded.release();

        if (!canContinue) {
            return null;
        }

        // Skips in pieces of at most maxScratchBytes; 1000 frames are 4000 bytes, read as 1920,
        // 1920 and 160 with a 1920-byte scratch.
        long bytesToSkip = framesToDrop * 4L;
        while (bytesToSkip > 0 && this.running) {
            int chunkSize = (int) Math.min(bytesToSkip, maxScratchBytes);
            if (!readFully(replacement, scratch, chunkSize)) {
                break;
            }
            bytesToSkip -= chunkSize;
        }

        // The offset makes the replacement's position framesToDrop map onto frameIndex, so the
        // chain goes on with no gap and no repeat; for example, frameIndex 9600 and 1000 dropped
        // frames give an offset of 8600.
        long initialReferenceIndex = frameIndex - framesToDrop;
        return new CaptureSession(replacement, initialReferenceIndex);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
