/*
 * Java face of the native NDI bridge. Loading the class loads both native libraries, and one
 * shared instance exposes native calls for sender setup and teardown, audio sending, gain,
 * metadata and connection counts, a pump handle and receiver discovery.
 */
package com.galririx.ndiaudio;

import java.nio.ByteBuffer;

public final class NdiSender {

    static {
        System.loadLibrary("ndi_advanced");
        System.loadLibrary("ndi_bridge");
    }

    public static final NdiSender instance = new NdiSender();
    public final native boolean nativeInitialize();
    public final native void nativeDestroySender();
    public final native void nativeBoostSenderThreads();
    public final native void nativeSetGain(float gain);

    public final native boolean nativeCreateSender(String name, int sampleRate, int channels, boolean clockAudio, String groups, String address);
    public final native boolean nativeSendAudio(ByteBuffer buffer, int channels);
    public final native int nativeDrainMetadata();
    public final native String nativeGetSourceName();
    public final native boolean nativeListenerSendConnect(String uuid, String sourceName);

    /**
     * The returned handle is what nativePumpDead and nativePumpClose take.
     */
    public final native long nativePumpOpen(Object target, long frameNanos);

    public final native void nativePumpClose(long handle);

    public final native boolean nativePumpDead(long handle);

    public final native String[] nativeDiscoveryServerReceivers(String address, int timeoutMs);

    public final native int nativeGetConnections();
}
