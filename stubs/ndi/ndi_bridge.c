/*
 * Stand-in for the NDI SDK behind com.galririx.ndiaudio.NdiSender (libndi_bridge).
 * The real SDK cannot be had here; this JNI library plays its part within this machine.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeInitialize(JNIEnv *env, jobject self) {
    return JNI_TRUE;
}
