package com.galririx.ndiaudio;

import java.nio.ByteBuffer;

/**
 * Java side of the native NDI bridge, used through the single instance.
 */
public final class NdiSender {

    static {
        // Both libraries load in this order when the class first initializes. If either is
        // missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ndi_advanced");
        System.loadLibrary("ndi_bridge");
    }

    public static final NdiSender instance = new NdiSender();
    public final native boolean nativeInitialize();
    public final native void nativeDestroySender();
    public final native void nativeBoostSenderThreads();
    public final native void nativeSetGain(float f);

    public final native boolean nativeCreateSender(String str, int i, int i2, boolean z, String str2, String str3);
    public final native boolean nativeSendAudio(ByteBuffer byteBuffer, int i);
    public final native int nativeDrainMetadata();
    public final native String nativeGetSourceName();
    public final native boolean nativeListenerSendConnect(String str, String str2);

    /**
     * Returns a native handle that is later passed to nativePumpDead and nativePumpClose.
     */
    public final native long nativePumpOpen(Object target, long j);

    public final native void nativePumpClose(long j);

    public final native boolean nativePumpDead(long j);

    public final native String[] nativeDiscoveryServerReceivers(String str, int i);

    public final native int nativeGetConnections();
}
