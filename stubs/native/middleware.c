/*
 * Stand-in for the camera vendor's live-video client library "middleware" (libmiddleware.so),
 * which can't be had. It keeps each camera connection's state here and answers the native
 * methods of video/CameraManager and video/CameraControl: start/stop, a connection per camera,
 * live stream start/stop (reported to the IMWErrorListener as the real library would), the live
 * timeout, push-to-talk, a snapshot and the latency/drift counters. While a camera is live a
 * thread of its own hands the VideoDecoder a steady run of frames (H.264 NAL units that carry no
 * picture) with rising times, as the camera's stream would. Plain C, built by pom.xml with gcc into
 * the build directory.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <pthread.h>

#define PREFERRED_LATENCY_MS 400
#define MAX_ALLOWED_LATENCY_MS 2000
#define LISTENER "com/garnelix/circle/video/IMWErrorListener"
#define FRAME_INTERVAL_MS 40        /* 25 frames a second */
#define FRAMES_PER_GOP 25           /* a key frame each second */

/* The frames of one live stream, fed from their own thread until running is cleared. */
typedef struct {
    jobject decoder;            /* the VideoDecoder (global ref) */
    pthread_t thread;
    int running;
} Feed;

typedef struct {
    jobject control;            /* the CameraControl (global ref); NULL = free slot */
    jobject listener;           /* its IMWErrorListener */
    jobject decoder;            /* its VideoDecoder */
    Feed *feed;                 /* the frames while online */
    int online;
    long long timerStartMs;     /* live timeout counts from here */
    int liveTimeoutSec;
    long long latencySum, latencyCount;
    long long pttSamples;       /* samples of the talk burst in progress */
} Camera;

static int started;
static char rootCert[1024];
static Camera *cameras;          /* grows as connections are made */
static int cameraSlots;
static JavaVM *vm;

/* 16x12 grey JPEG, the snapshot of a stream that carries no pictures */
static const unsigned char SNAPSHOT_JPEG[] = {
    0xff, 0xd8, 0xff, 0xe0, 0x00, 0x10, 0x4a, 0x46, 0x49, 0x46, 0x00, 0x01, 0x02, 0x00, 0x00, 0x01,
    0x00, 0x01, 0x00, 0x00, 0xff, 0xdb, 0x00, 0x43, 0x00, 0x08, 0x06, 0x06, 0x07, 0x06, 0x05, 0x08,
    0x07, 0x07, 0x07, 0x09, 0x09, 0x08, 0x0a, 0x0c, 0x14, 0x0d, 0x0c, 0x0b, 0x0b, 0x0c, 0x19, 0x12,
    0x13, 0x0f, 0x14, 0x1d, 0x1a, 0x1f, 0x1e, 0x1d, 0x1a, 0x1c, 0x1c, 0x20, 0x24, 0x2e, 0x27, 0x20,
    0x22, 0x2c, 0x23, 0x1c, 0x1c, 0x28, 0x37, 0x29, 0x2c, 0x30, 0x31, 0x34, 0x34, 0x34, 0x1f, 0x27,
    0x39, 0x3d, 0x38, 0x32, 0x3c, 0x2e, 0x33, 0x34, 0x32, 0xff, 0xc0, 0x00, 0x0b, 0x08, 0x00, 0x0c,
    0x00, 0x10, 0x01, 0x01, 0x11, 0x00, 0xff, 0xc4, 0x00, 0x1f, 0x00, 0x00, 0x01, 0x05, 0x01, 0x01,
    0x01, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x02, 0x03, 0x04,
    0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0xff, 0xc4, 0x00, 0xb5, 0x10, 0x00, 0x02, 0x01, 0x03,
    0x03, 0x02, 0x04, 0x03, 0x05, 0x05, 0x04, 0x04, 0x00, 0x00, 0x01, 0x7d, 0x01, 0x02, 0x03, 0x00,
    0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07, 0x22, 0x71, 0x14, 0x32,
    0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0, 0x24, 0x33, 0x62, 0x72,
    0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2a, 0x34, 0x35,
    0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x53, 0x54, 0x55,
    0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x73, 0x74, 0x75,
    0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8a, 0x92, 0x93, 0x94,
    0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2,
    0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9,
    0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6,
    0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0xfa, 0xff, 0xda,
    0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3f, 0x00, 0xf2, 0x94, 0xd3, 0x5b, 0xfb, 0xb5, 0x6e, 0x2d,
    0x35, 0xb3, 0xf7, 0x6b, 0xab, 0x4b, 0x38, 0x7f, 0xbb, 0x56, 0xa2, 0xb3, 0x87, 0xfb, 0xb5, 0xff,
    0xd9,
};

static long long nowMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static long long wallMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/*
 * One frame as the decoder takes it: the library asks prepareBuffer for room, writes the frame into
 * mBuffer and calls onBufferUpdated(size, pts, duration).
 */
static void sendFrame(JNIEnv *env, jobject decoder, long long n) {
    unsigned char frame[64];
    int size = sizeof frame;
    jclass cls = (*env)->GetObjectClass(env, decoder);
    /* Annex B start code, then a slice NAL: IDR at each group's start, else a plain slice */
    memset(frame, 0, sizeof frame);
    frame[3] = 1;
    frame[4] = n % FRAMES_PER_GOP == 0 ? 0x65 : 0x41;
    memcpy(frame + 5, &n, sizeof n);
    jint room = (*env)->CallIntMethod(env, decoder, (*env)->GetMethodID(env, cls, "prepareBuffer", "(I)I"), size);
    if ((*env)->ExceptionCheck(env) || room < size) {
        return;
    }
    jbyteArray buffer = (jbyteArray) (*env)->GetObjectField(env, decoder, (*env)->GetFieldID(env, cls, "mBuffer", "[B"));
    (*env)->SetByteArrayRegion(env, buffer, 0, size, (const jbyte *) frame);
    (*env)->CallVoidMethod(env, decoder, (*env)->GetMethodID(env, cls, "onBufferUpdated", "(IJJ)V"),
            size, (jlong) wallMs(), (jlong) FRAME_INTERVAL_MS);
    (*env)->DeleteLocalRef(env, buffer);
    (*env)->DeleteLocalRef(env, cls);
}

static void *feedFrames(void *arg) {
    Feed *feed = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    struct timespec interval = {0, FRAME_INTERVAL_MS * 1000000L};
    for (long long n = 0; __atomic_load_n(&feed->running, __ATOMIC_ACQUIRE); n++) {
        sendFrame(env, feed->decoder, n);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);   /* a frame the app could not take is dropped */
        }
        nanosleep(&interval, NULL);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void startFeed(Camera *cam) {
    Feed *feed = calloc(1, sizeof *feed);
    if (!feed) {
        return;
    }
    feed->decoder = cam->decoder;
    feed->running = 1;
    if (pthread_create(&feed->thread, NULL, feedFrames, feed) != 0) {
        free(feed);
        return;
    }
    cam->feed = feed;
}

/* Returns once the last frame is handed over: no frame follows the stop. */
static void stopFeed(Camera *cam) {
    if (cam->feed) {
        __atomic_store_n(&cam->feed->running, 0, __ATOMIC_RELEASE);
        pthread_join(cam->feed->thread, NULL);
        free(cam->feed);
        cam->feed = NULL;
    }
}

static Camera *find(JNIEnv *env, jobject self) {
    for (int i = 0; i < cameraSlots; i++) {
        if (cameras[i].control && (*env)->IsSameObject(env, cameras[i].control, self)) {
            return &cameras[i];
        }
    }
    return NULL;
}

/* Copies a String field of the CameraControl; "" when null. */
static void stringField(JNIEnv *env, jobject self, const char *name, char *out, size_t size) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jstring s = (jstring) (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"));
    out[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static int intField(JNIEnv *env, jobject self, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, self);
    return (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, name, "I"));
}

/* listener.notify(<kind>.<value>, message); kind is MWWarning or MWError */
static void notify(JNIEnv *env, Camera *cam, const char *kind, const char *value, const char *message) {
    char cls[128], sig[192];
    if ((*env)->ExceptionCheck(env)) {
        return;   /* an earlier callback threw: it goes back to the Java caller */
    }
    snprintf(cls, sizeof cls, LISTENER "$%s", kind);
    snprintf(sig, sizeof sig, "L%s;", cls);
    jclass enumCls = (*env)->FindClass(env, cls);
    jobject v = (*env)->GetStaticObjectField(env, enumCls, (*env)->GetStaticFieldID(env, enumCls, value, sig));
    int isError = strcmp(kind, "MWError") == 0;
    snprintf(sig, sizeof sig, "(L%s;Ljava/lang/String;)%s", cls, isError ? "Z" : "V");
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cam->listener), "notify", sig);
    jstring msg = (*env)->NewStringUTF(env, message);
    if (isError) {
        (*env)->CallBooleanMethod(env, cam->listener, m, v, msg);
    } else {
        (*env)->CallVoidMethod(env, cam->listener, m, v, msg);
    }
}

static void stopLive(JNIEnv *env, Camera *cam, const char *value) {
    if (cam->online) {
        cam->online = 0;
        stopFeed(cam);
        notify(env, cam, "MWWarning", value, "");
    }
}

JNIEXPORT jboolean JNICALL Java_com_garnelix_circle_video_CameraManager_nativeStart(
        JNIEnv *env, jobject self, jstring rootCertPath, jstring clientVersion) {
    if (!rootCertPath) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, rootCertPath, NULL);
    snprintf(rootCert, sizeof rootCert, "%s", path);
    (*env)->ReleaseStringUTFChars(env, rootCertPath, path);
    /* the root certificate must be a readable PEM file */
    char head[32] = {0};
    FILE *f = fopen(rootCert, "r");
    if (!f) {
        return JNI_FALSE;
    }
    size_t n = fread(head, 1, sizeof head - 1, f);
    fclose(f);
    started = n > 0 && strstr(head, "-----BEGIN CERTIFICATE-----") != NULL;
    return started ? JNI_TRUE : JNI_FALSE;
}

static void removeCamera(JNIEnv *env, Camera *cam) {
    stopLive(env, cam, "LV_STOPPED");
    (*env)->DeleteGlobalRef(env, cam->control);
    (*env)->DeleteGlobalRef(env, cam->listener);
    if (cam->decoder) {
        (*env)->DeleteGlobalRef(env, cam->decoder);
    }
    memset(cam, 0, sizeof *cam);
}

JNIEXPORT void JNICALL Java_com_garnelix_circle_video_CameraManager_nativeStop(JNIEnv *env, jobject self) {
    for (int i = 0; i < cameraSlots; i++) {
        if (cameras[i].control) {
            removeCamera(env, &cameras[i]);
        }
    }
    started = 0;
}

JNIEXPORT jboolean JNICALL Java_com_garnelix_circle_video_CameraControl_createCameraConnection(
        JNIEnv *env, jobject self, jobject errorListener, jobject videoDecoder, jobject audioDecoder) {
    if (!started || !errorListener || find(env, self)) {
        return JNI_FALSE;
    }
    if (!vm) {
        (*env)->GetJavaVM(env, &vm);
    }
    for (int i = 0; i < cameraSlots; i++) {
        if (!cameras[i].control) {
            cameras[i].control = (*env)->NewGlobalRef(env, self);
            cameras[i].listener = (*env)->NewGlobalRef(env, errorListener);
            cameras[i].decoder = videoDecoder ? (*env)->NewGlobalRef(env, videoDecoder) : NULL;
            return JNI_TRUE;
        }
    }
    Camera *grown = realloc(cameras, (cameraSlots + 8) * sizeof *cameras);
    if (!grown) {
        return JNI_FALSE;
    }
    memset(grown + cameraSlots, 0, 8 * sizeof *cameras);
    cameras = grown;
    cameras[cameraSlots].control = (*env)->NewGlobalRef(env, self);
    cameras[cameraSlots].listener = (*env)->NewGlobalRef(env, errorListener);
    cameras[cameraSlots].decoder = videoDecoder ? (*env)->NewGlobalRef(env, videoDecoder) : NULL;
    cameraSlots += 8;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_garnelix_circle_video_CameraControl_startLiveStream(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    char accessoryId[128], node[256], token[1024];
    if (!cam || !started) {
        return JNI_FALSE;
    }
    stringField(env, self, "mAccessoryId", accessoryId, sizeof accessoryId);
    stringField(env, self, "mNodeUrl", node, sizeof node);
    stringField(env, self, "mAuthToken", token, sizeof token);
    /* no node: the camera is asleep or disconnected */
    if (!accessoryId[0] || !node[0]) {
        notify(env, cam, "MWWarning", "LV_NODE_UNAVAILABLE", accessoryId);
        return JNI_FALSE;
    }
    if (!token[0]) {
        jmethodID expired = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "authTokenExpired", "()Z");
        (*env)->CallBooleanMethod(env, self, expired);
        if ((*env)->ExceptionCheck(env)) {
            return JNI_FALSE;
        }
        stringField(env, self, "mAuthToken", token, sizeof token);
        if (!token[0]) {
            notify(env, cam, "MWWarning", "LV_UNAUTHORIZED_ACSESS", accessoryId);
            return JNI_FALSE;
        }
    }
    snprintf(node + strlen(node), sizeof node - strlen(node), ":%d", intField(env, self, "mNodePort"));
    cam->timerStartMs = nowMs();
    cam->liveTimeoutSec = intField(env, self, "mLiveTimeout");
    notify(env, cam, "MWWarning", "LV_CONNECTING", node);
    cam->online = 1;
    notify(env, cam, "MWWarning", "LV_CONNECTED", node);
    if (cam->decoder && !cam->feed) {
        startFeed(cam);
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_garnelix_circle_video_CameraControl_stopStream(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (cam) {
        stopLive(env, cam, "LV_STOPPED");
    }
}

JNIEXPORT jboolean JNICALL Java_com_garnelix_circle_video_CameraControl_isOnline(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (!cam || !cam->online) {
        return JNI_FALSE;
    }
    /* the live timeout ends the stream */
    if (nowMs() - cam->timerStartMs >= (long long) cam->liveTimeoutSec * 1000) {
        stopLive(env, cam, "LV_TIMER_STOPPED_LIVE");
        notify(env, cam, "MWError", "LV_TIMER_EXPIRES", "");
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_garnelix_circle_video_CameraControl_resetTimer(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (cam) {
        cam->timerStartMs = nowMs();
        cam->liveTimeoutSec = intField(env, self, "mLiveTimeout");
    }
}

JNIEXPORT void JNICALL Java_com_garnelix_circle_video_CameraControl_removeCamera(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (cam) {
        removeCamera(env, cam);
    }
}

/* Audio goes to the camera only while the stream is up; isLast ends the talk burst. */
JNIEXPORT jboolean JNICALL Java_com_garnelix_circle_video_CameraControl_sendPTTAudio(
        JNIEnv *env, jobject self, jshortArray audio, jint len, jboolean isLast) {
    Camera *cam = find(env, self);
    if (!cam || !cam->online || len < 0 || (len > 0 && (!audio || len > (*env)->GetArrayLength(env, audio)))) {
        return JNI_FALSE;
    }
    cam->pttSamples = isLast ? 0 : cam->pttSamples + len;
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_garnelix_circle_video_CameraControl_getSnapshotJpegData(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (!cam || !cam->online) {
        return NULL;
    }
    jbyteArray out = (*env)->NewByteArray(env, sizeof SNAPSHOT_JPEG);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof SNAPSHOT_JPEG, (const jbyte *) SNAPSHOT_JPEG);
    return out;
}

/* With no frames buffered the delay is the buffer's target; the average is over the samples read. */
JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getCurrentLatency(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    if (!cam || !cam->online) {
        return 0;
    }
    cam->latencySum += PREFERRED_LATENCY_MS;
    cam->latencyCount++;
    return PREFERRED_LATENCY_MS;
}

JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getAverLatency(JNIEnv *env, jobject self) {
    Camera *cam = find(env, self);
    return cam && cam->latencyCount ? (jint) (cam->latencySum / cam->latencyCount) : 0;
}

JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getPreferredLatency(JNIEnv *env, jobject self) {
    return PREFERRED_LATENCY_MS;
}

JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getMaxAllowedLatency(JNIEnv *env, jobject self) {
    return MAX_ALLOWED_LATENCY_MS;
}

/* audio and video share one clock here, so they never drift apart */
JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getAudioDrift(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_garnelix_circle_video_CameraControl_getAudioNetDrift(JNIEnv *env, jobject self) {
    return 0;
}
