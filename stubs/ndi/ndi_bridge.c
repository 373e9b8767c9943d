/*
 * Stand-in for the NDI SDK behind com.galririx.ndiaudio.NdiSender (libndi_bridge).
 * The real SDK cannot be had here; this JNI library plays its part on this machine:
 *  - one sender at a time, keeping its name, sample rate, channels, clocking, groups and bound
 *    address; its source name is "HOSTNAME (name)", as NDI names sources (host name in capitals);
 *  - audio sent to it is scaled by the gain and, when the system property ndi.standin.audioOut
 *    names a file, appended to that file as raw 16-bit PCM; with clocking on, a send waits until
 *    the audio sent so far is due at the sample rate, as a clocked NDI send does;
 *  - receivers are TCP clients of the sender: it listens on its bound address (any when none) at
 *    the port of the system property ndi.standin.port (0 or unset: a free port); each open
 *    connection counts, and each line a receiver sends is a metadata frame that
 *    nativeDrainMetadata takes;
 *  - a pump per handle: a thread that calls target.tick(lookahead) once per frame period, the
 *    lookahead being one period, until closed; a Throwable out of tick ends it (nativePumpDead);
 *  - a discovery server is asked over TCP at "host[:port]" (port 5959 when none), in plain text:
 *      query:   the client sends "RECEIVERS\n"; the server answers one receiver name per line
 *               and closes (or ends the list with an empty line);
 *      connect: the client sends "CONNECT <uuid>\t<source name>\n"; the server answers "OK\n"
 *               to accept, anything else refuses.
 *    The connect request goes to the discovery server last queried.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <ctype.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/resource.h>
#include <sys/socket.h>
#include <sys/syscall.h>
#include <time.h>
#include <unistd.h>

#define MAX_RECEIVERS 64

static JavaVM *jvm;
static int initialized;
static volatile int boosted;

typedef struct {
    char *name, *groups, *address, *source_name;
    int sample_rate, channels, clocking;
    float gain;
    FILE *out;
    int64_t clock_start_ns, frames_sent;
    int listen_fd, clients[MAX_RECEIVERS], nclients, metadata;
    volatile int stop;
    pthread_t net_thread;
} Sender;

static Sender *sender;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char last_server[256];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

static int64_t now_ns(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static void sleep_until(int64_t deadline) {
    struct timespec ts = { deadline / 1000000000LL, deadline % 1000000000LL };
    while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &ts, NULL) == EINTR) {}
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* System.getProperty(key), or NULL */
static char *system_property(JNIEnv *env, const char *key) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v = (jstring) (*env)->CallStaticObjectMethod(env, system, get, k);
    char *r = copy_string(env, v);
    (*env)->DeleteLocalRef(env, k);
    if (v != NULL) (*env)->DeleteLocalRef(env, v);
    return r;
}

/* Accepts receivers, drops the ones that hang up, counts the metadata lines they send. */
static void *net_loop(void *arg) {
    Sender *s = (Sender *) arg;
    while (!s->stop) {
        struct pollfd fds[MAX_RECEIVERS + 1];
        pthread_mutex_lock(&lock);
        int n = s->nclients;
        fds[0].fd = s->listen_fd;
        fds[0].events = POLLIN;
        for (int i = 0; i < n; i++) {
            fds[i + 1].fd = s->clients[i];
            fds[i + 1].events = POLLIN;
        }
        pthread_mutex_unlock(&lock);
        if (poll(fds, n + 1, 100) <= 0) continue;
        pthread_mutex_lock(&lock);
        for (int i = n; i >= 1; i--) {
            if (!(fds[i].revents & (POLLIN | POLLHUP | POLLERR))) continue;
            char buf[512];
            ssize_t got = read(fds[i].fd, buf, sizeof buf);
            if (got <= 0) {
                close(fds[i].fd);
                s->clients[i - 1] = s->clients[--s->nclients];
            } else {
                for (ssize_t j = 0; j < got; j++) if (buf[j] == '\n') s->metadata++;
            }
        }
        if (fds[0].revents & POLLIN) {
            int fd = accept(s->listen_fd, NULL, NULL);
            if (fd >= 0 && s->nclients < MAX_RECEIVERS) s->clients[s->nclients++] = fd;
            else if (fd >= 0) close(fd);
        }
        pthread_mutex_unlock(&lock);
    }
    return NULL;
}

static void destroy_sender(void) {
    Sender *s = sender;
    if (s == NULL) return;
    sender = NULL;
    s->stop = 1;
    pthread_mutex_unlock(&lock);
    pthread_join(s->net_thread, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->nclients; i++) close(s->clients[i]);
    close(s->listen_fd);
    if (s->out != NULL) fclose(s->out);
    free(s->name); free(s->groups); free(s->address); free(s->source_name);
    free(s);
}

JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeInitialize(JNIEnv *env, jobject self) {
    initialized = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeCreateSender(JNIEnv *env, jobject self, jstring name,
        jint sample_rate, jint channels, jboolean clocking, jstring groups, jstring address) {
    if (!initialized || name == NULL || sample_rate <= 0 || channels <= 0) return JNI_FALSE;
    Sender *s = calloc(1, sizeof(Sender));
    s->name = copy_string(env, name);
    s->groups = copy_string(env, groups);
    s->address = copy_string(env, address);
    s->sample_rate = sample_rate;
    s->channels = channels;
    s->clocking = clocking;
    s->gain = 1.0f;

    char host[256] = "";
    gethostname(host, sizeof host - 1);
    for (char *c = host; *c; c++) *c = (char) toupper((unsigned char) *c);
    size_t len = strlen(host) + strlen(s->name) + 4;
    s->source_name = malloc(len);
    snprintf(s->source_name, len, "%s (%s)", host, s->name);

    char *port = system_property(env, "ndi.standin.port");
    struct sockaddr_in sa = { .sin_family = AF_INET, .sin_port = htons(port ? atoi(port) : 0) };
    free(port);
    sa.sin_addr.s_addr = htonl(INADDR_ANY);
    if (s->address != NULL && s->address[0] != '\0' && inet_pton(AF_INET, s->address, &sa.sin_addr) != 1) {
        sa.sin_addr.s_addr = htonl(INADDR_ANY);
    }
    s->listen_fd = socket(AF_INET, SOCK_STREAM, 0);
    int on = 1;
    setsockopt(s->listen_fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    if (s->listen_fd < 0 || bind(s->listen_fd, (struct sockaddr *) &sa, sizeof sa) != 0
            || listen(s->listen_fd, 8) != 0) {
        if (s->listen_fd >= 0) close(s->listen_fd);
        free(s->name); free(s->groups); free(s->address); free(s->source_name); free(s);
        return JNI_FALSE;
    }
    char *out = system_property(env, "ndi.standin.audioOut");
    if (out != NULL && out[0] != '\0') s->out = fopen(out, "ab");
    free(out);

    pthread_mutex_lock(&lock);
    destroy_sender();
    sender = s;
    pthread_create(&s->net_thread, NULL, net_loop, s);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeDestroySender(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    destroy_sender();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeGetSourceName(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jstring r = sender != NULL ? (*env)->NewStringUTF(env, sender->source_name) : NULL;
    pthread_mutex_unlock(&lock);
    return r;
}

/* Sender threads run at a higher priority from now on (where the system allows it). */
JNIEXPORT void JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeBoostSenderThreads(JNIEnv *env, jobject self) {
    boosted = 1;
}

JNIEXPORT void JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeSetGain(JNIEnv *env, jobject self, jfloat gain) {
    pthread_mutex_lock(&lock);
    if (sender != NULL) sender->gain = gain;
    pthread_mutex_unlock(&lock);
}

/* Sends the buffer's bytes from its position to its limit: interleaved 16-bit samples. */
JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeSendAudio(JNIEnv *env, jobject self, jobject buffer, jint channels) {
    jclass cls = (*env)->FindClass(env, "java/nio/Buffer");
    jint pos = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, cls, "position", "()I"));
    jint lim = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, cls, "limit", "()I"));
    int bytes = lim - pos;
    if (bytes < 0 || channels <= 0) return JNI_FALSE;
    int16_t *pcm = malloc(bytes > 0 ? bytes : 1);
    char *direct = (*env)->GetDirectBufferAddress(env, buffer);
    if (direct != NULL) {
        memcpy(pcm, direct + pos, bytes);
    } else {
        jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
        jbyteArray array = (jbyteArray) (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, bb, "array", "()[B"));
        jint offset = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bb, "arrayOffset", "()I"));
        if ((*env)->ExceptionCheck(env)) { free(pcm); return JNI_FALSE; }
        (*env)->GetByteArrayRegion(env, array, offset + pos, bytes, (jbyte *) pcm);
    }
    pthread_mutex_lock(&lock);
    Sender *s = sender;
    if (s == NULL) {
        pthread_mutex_unlock(&lock);
        free(pcm);
        return JNI_FALSE;
    }
    int samples = bytes / 2;
    if (s->gain != 1.0f) {
        for (int i = 0; i < samples; i++) {
            float v = pcm[i] * s->gain;
            pcm[i] = (int16_t) (v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : v);
        }
    }
    if (s->out != NULL) {
        fwrite(pcm, 2, samples, s->out);
        fflush(s->out);
    }
    int64_t now = now_ns();
    if (s->frames_sent == 0) s->clock_start_ns = now;
    s->frames_sent += samples / channels;
    int64_t due = s->clock_start_ns + s->frames_sent * 1000000000LL / s->sample_rate;
    int clocking = s->clocking;
    pthread_mutex_unlock(&lock);
    free(pcm);
    /* a clocked send returns when the audio sent so far is due */
    if (clocking && due > now) sleep_until(due);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeDrainMetadata(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int n = 0;
    if (sender != NULL) { n = sender->metadata; sender->metadata = 0; }
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeGetConnections(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int n = sender != NULL ? sender->nclients : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

/* ---- pump ---- */

typedef struct {
    jobject target;
    jmethodID tick;
    int64_t period;
    volatile int closing, dead;
    pthread_t thread;
} Pump;

static void *pump_loop(void *arg) {
    Pump *p = (Pump *) arg;
    JNIEnv *env;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    if (boosted) setpriority(PRIO_PROCESS, (id_t) syscall(SYS_gettid), -10);
    int64_t next = now_ns();
    while (!p->closing) {
        (*env)->CallVoidMethod(env, p->target, p->tick, (jlong) p->period);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
            break;
        }
        next += p->period;
        int64_t now = now_ns();
        if (next < now - p->period) next = now; /* fell behind: no burst of catch-up ticks */
        sleep_until(next);
    }
    p->dead = 1;
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jlong JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativePumpOpen(JNIEnv *env, jobject self, jobject target, jlong frame_nanos) {
    if (target == NULL || frame_nanos <= 0) return 0;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID tick = (*env)->GetMethodID(env, cls, "tick", "(J)V");
    if (tick == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    Pump *p = calloc(1, sizeof(Pump));
    p->target = (*env)->NewGlobalRef(env, target);
    p->tick = tick;
    p->period = frame_nanos;
    if (pthread_create(&p->thread, NULL, pump_loop, p) != 0) {
        (*env)->DeleteGlobalRef(env, p->target);
        free(p);
        return 0;
    }
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativePumpClose(JNIEnv *env, jobject self, jlong handle) {
    Pump *p = (Pump *) (intptr_t) handle;
    if (p == NULL) return;
    p->closing = 1;
    if (pthread_equal(p->thread, pthread_self())) {
        /* closed from its own tick: the thread ends after this tick, and frees nothing */
        pthread_detach(p->thread);
        return;
    }
    pthread_join(p->thread, NULL);
    (*env)->DeleteGlobalRef(env, p->target);
    free(p);
}

JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativePumpDead(JNIEnv *env, jobject self, jlong handle) {
    Pump *p = (Pump *) (intptr_t) handle;
    return p == NULL || p->dead ? JNI_TRUE : JNI_FALSE;
}

/* ---- discovery server ---- */

/* Connects to "host[:port]" within timeout_ms; -1 when it cannot. */
static int connect_server(const char *address, int timeout_ms) {
    char host[256];
    const char *port = "5959";
    snprintf(host, sizeof host, "%s", address);
    char *colon = strrchr(host, ':');
    if (colon != NULL && strchr(host, ':') == colon) {
        *colon = '\0';
        port = colon + 1;
    }
    struct addrinfo hints = { .ai_family = AF_UNSPEC, .ai_socktype = SOCK_STREAM }, *res;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = -1;
    for (struct addrinfo *ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, SOCK_STREAM | SOCK_NONBLOCK, 0);
        if (fd < 0) continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            struct pollfd pfd = { fd, POLLOUT, 0 };
            int err = 0;
            socklen_t len = sizeof err;
            if (errno != EINPROGRESS || poll(&pfd, 1, timeout_ms) != 1
                    || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) != 0 || err != 0) {
                close(fd);
                fd = -1;
            }
        }
    }
    freeaddrinfo(res);
    return fd;
}

/* Sends the request and reads the answer until the server closes, an empty line, or the
   deadline; returns the bytes read (NUL-terminated in buf), -1 on failure. */
static int exchange(const char *address, int timeout_ms, const char *request, char *buf, int size) {
    int fd = connect_server(address, timeout_ms);
    if (fd < 0) return -1;
    int64_t deadline = now_ns() + (int64_t) timeout_ms * 1000000LL;
    if (write(fd, request, strlen(request)) != (ssize_t) strlen(request)) {
        close(fd);
        return -1;
    }
    int got = 0;
    while (got < size - 1) {
        int left = (int) ((deadline - now_ns()) / 1000000LL);
        struct pollfd pfd = { fd, POLLIN, 0 };
        if (left <= 0 || poll(&pfd, 1, left) != 1) break;
        ssize_t n = read(fd, buf + got, size - 1 - got);
        if (n <= 0) break;
        got += (int) n;
        buf[got] = '\0';
        if (strstr(buf, "\n\n") != NULL || (got == 1 && buf[0] == '\n')) break;
    }
    buf[got] = '\0';
    close(fd);
    return got;
}

JNIEXPORT jobjectArray JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeDiscoveryServerReceivers(JNIEnv *env, jobject self, jstring address, jint timeout_ms) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    char *addr = copy_string(env, address);
    if (addr == NULL) return (*env)->NewObjectArray(env, 0, string, NULL);
    pthread_mutex_lock(&lock);
    snprintf(last_server, sizeof last_server, "%s", addr);
    pthread_mutex_unlock(&lock);
    char buf[65536];
    int got = exchange(addr, timeout_ms, "RECEIVERS\n", buf, sizeof buf);
    free(addr);
    const char *names[1024];
    int n = 0;
    if (got > 0) {
        for (char *line = strtok(buf, "\r\n"); line != NULL && n < 1024; line = strtok(NULL, "\r\n")) {
            if (line[0] != '\0') names[n++] = line;
        }
    }
    jobjectArray result = (*env)->NewObjectArray(env, n, string, NULL);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, names[i]);
        (*env)->SetObjectArrayElement(env, result, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return result;
}

JNIEXPORT jboolean JNICALL
Java_com_galririx_ndiaudio_NdiSender_nativeListenerSendConnect(JNIEnv *env, jobject self, jstring uuid, jstring source) {
    char server[256];
    pthread_mutex_lock(&lock);
    snprintf(server, sizeof server, "%s", last_server);
    pthread_mutex_unlock(&lock);
    if (server[0] == '\0' || uuid == NULL || source == NULL) return JNI_FALSE;
    char *u = copy_string(env, uuid), *s = copy_string(env, source);
    size_t len = strlen(u) + strlen(s) + 16;
    char *request = malloc(len);
    snprintf(request, len, "CONNECT %s\t%s\n", u, s);
    free(u);
    free(s);
    char answer[64];
    int got = exchange(server, 2000, request, answer, sizeof answer);
    free(request);
    return got >= 3 && strncmp(answer, "OK\n", 3) == 0 ? JNI_TRUE : JNI_FALSE;
}
