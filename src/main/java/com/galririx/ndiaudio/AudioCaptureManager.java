/*
 * Paces and sends captured audio chunks to the native NDI sender. Chunks arrive on pendingQueue
 * and go back to freeQueue for reuse once sent. tick is the entry point: it holds one chunk across
 * calls and uses a FramePacer to work out when that chunk is due. It returns at once when the
 * chunk is not due within the caller's lookahead window, and otherwise blocks until the due time
 * and sends.
 */
package com.galririx.ndiaudio;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import unnamed.AudioChunk;
import unnamed.FramePacer;

final class AudioCaptureManager {

    static final class Sender {

        /**
         * The chunk taken from pendingQueue but not yet sent; it is kept across ticks so a frame
         * that is not yet due is neither lost nor reordered.
         */
        public AudioChunk pendingFrame;
        public final AudioCapture capture;
        public final ArrayBlockingQueue freeQueue;
        public final ArrayBlockingQueue pendingQueue;

        public final long frameNanos;

        public final FramePacer pacer;
        public final int channels;
        /**
         * Stays true until the first send, so that even with syncClock the first chunk is paced.
         */
        public boolean first;

        public Sender(AudioCapture capture, ArrayBlockingQueue freeQueue, ArrayBlockingQueue pendingQueue, long frameNanos) {
            this.capture = capture;
            this.freeQueue = freeQueue;
            this.pendingQueue = pendingQueue;
            this.frameNanos = frameNanos;
            this.pacer = new FramePacer(frameNanos);
            this.channels = capture.config.channels;
            this.first = true;
        }

        /**
         * Called with a window in nanoseconds; a chunk due later than now plus lookaheadNanos
         * waits for a later tick.
         */
        @Keep
        public final void tick(long lookaheadNanos) {
            if (!this.capture.running) {
                return;
            }
            try {
                AudioChunk chunk = this.pendingFrame;
                if (chunk == null) {
                    chunk = (AudioChunk) this.pendingQueue.poll();
                }
                if (chunk == null) {
                    return;
                }
                this.pendingFrame = chunk;
                // With syncClock set the sender clocks the audio, so only the first chunk is paced;
                // later ones go out as soon as they arrive.
                if (!this.capture.syncClock || this.first) {
                    FramePacer pacer = this.pacer;
                    long timestamp = chunk.timestampNanos;
                    long sendAt = pacer.offsetNanos + timestamp;
                    long lastSendEnd = pacer.lastSendNanos;
                    if (lastSendEnd != Long.MIN_VALUE) {
                        long period = pacer.frameNanos;
                        // fell too far behind: re-anchor the schedule one period after the last send
                        if (lastSendEnd - sendAt > period * 2L) {
                            // Example with a period of 10 ms, last send at 100 and sendAt 70: the
                            // gap of 30 exceeds 20, so sendAt becomes 110 and offsetNanos grows by
                            // 40 for later chunks.
                            long reanchoredSendAt = lastSendEnd + period;
                            pacer.offsetNanos = reanchoredSendAt - timestamp;
                            sendAt = reanchoredSendAt;
                        }
                        // Keeps sends at least half a period apart; with 10 ms, no earlier than
                        // 105 here.
                        sendAt = Math.max(sendAt, period / 2L + lastSendEnd);
                    }
                    // not due yet within this tick's window: keep the frame for the next tick
                    if (sendAt - System.nanoTime() > lookaheadNanos) {
                        return;
                    }
                    long nanoTime = System.nanoTime();
                    while (true) {
                        long remaining = sendAt - nanoTime;
                        if (remaining <= 0L) {
                            break;
                        }
                        // parkNanos can return early, so the clock is read again and the loop
                        // repeats until due.
                        LockSupport.parkNanos(remaining);
                        nanoTime = System.nanoTime();
                    }
                }
                this.first = false;
                this.pacer.lastSendNanos = System.nanoTime();
                ByteBuffer byteBuffer = chunk.buffer;
                // A null buffer throws here, and the catch below stops the capture.
                byteBuffer.getClass();
                NdiSender.instance.nativeSendAudio(byteBuffer, this.channels);
                // Cleared only after a successful send, so the chunk returns to freeQueue exactly
                // once.
                this.pendingFrame = null;
                this.freeQueue.offer(chunk);
                return;
            } catch (Exception invioFallito) {
                this.capture.stopWithError("invio audio fallito: " + invioFallito);
                return;
            }
        }
    }
}
