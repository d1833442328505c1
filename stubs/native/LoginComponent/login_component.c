/*
 * Stand-in for the maker's LoginComponent library (libLoginComponent.so), the P2P login and the
 * stream reporter of the SaaS cloud: the natives of com.cloud.saas.common.login.LoginManager and
 * ReportManager. There is no P2P network here: a device added to the login manager is reached at
 * its own local address, so the "P2P port" of a device is the device port it was added with
 * (the simulated device on this machine), and its stream mode is P2P. Devices are kept in memory.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "com_cloud_saas_common_login_LoginManager.h"
#include "com_cloud_saas_common_login_ReportManager.h"

#define MAX_DEVICES 256

typedef struct {
    char sn[128];
    int type;
    int port;
    int connected;
} device_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static device_t devices[MAX_DEVICES];
static int device_count = 0;
static int initialized = 0;
static int max_devices = MAX_DEVICES;
static int log_level = 0;
static jobject listener = NULL;
static long reporter = 0;

/* ---- a tiny reader of the {"Sn":"..","Type":n,"Port":n,...} objects the Java side builds ---- */

static const char *find_key(const char *from, const char *end, const char *key) {
    size_t n = strlen(key);
    for (const char *p = from; p && p + n <= end; p++) {
        if (*p == '"' && strncmp(p + 1, key, n) == 0 && p[n + 1] == '"') {
            const char *q = p + n + 2;
            while (q < end && (*q == ' ' || *q == ':')) q++;
            return q;
        }
    }
    return NULL;
}

static void read_string(const char *at, const char *end, char *out, size_t size) {
    out[0] = 0;
    if (!at || at >= end || *at != '"') return;
    at++;
    size_t i = 0;
    while (at < end && *at != '"' && i + 1 < size) out[i++] = *at++;
    out[i] = 0;
}

static int read_int(const char *at, const char *end, int fallback) {
    if (!at || at >= end) return fallback;
    if (*at == '"') at++;
    char *stop;
    long v = strtol(at, &stop, 10);
    return stop == at ? fallback : (int) v;
}

/* Calls fn for each object {...} in text (a single object or an array of them). */
static int each_object(const char *text, void (*fn)(const char *, const char *, void *), void *arg) {
    int count = 0;
    const char *p = text;
    while ((p = strchr(p, '{')) != NULL) {
        const char *end = strchr(p, '}');
        if (!end) break;
        fn(p, end, arg);
        count++;
        p = end + 1;
    }
    return count;
}

static device_t *find_device(const char *sn) {
    for (int i = 0; i < device_count; i++) {
        if (strcmp(devices[i].sn, sn) == 0) return &devices[i];
    }
    return NULL;
}

typedef struct {
    char sn[128];
    int type;
    int port;
} info_t;

static void read_info(const char *obj, const char *end, void *arg) {
    info_t *info = (info_t *) arg;
    read_string(find_key(obj, end, "Sn"), end, info->sn, sizeof(info->sn));
    info->type = read_int(find_key(obj, end, "Type"), end, 0);
    info->port = read_int(find_key(obj, end, "Port"), end, info->type == 1 ? 554 : 37777);
}

static void add_one(const char *obj, const char *end, void *arg) {
    info_t info;
    read_info(obj, end, &info);
    if (!info.sn[0]) return;
    device_t *d = find_device(info.sn);
    if (!d) {
        if (device_count >= max_devices) return;
        d = &devices[device_count++];
        strncpy(d->sn, info.sn, sizeof(d->sn) - 1);
        d->sn[sizeof(d->sn) - 1] = 0;
    }
    d->type = info.type;
    d->port = info.port;
    d->connected = 1;
}

static void del_one(const char *obj, const char *end, void *arg) {
    (void) arg;
    info_t info;
    read_info(obj, end, &info);
    for (int i = 0; i < device_count; i++) {
        if (strcmp(devices[i].sn, info.sn) == 0) {
            devices[i] = devices[--device_count];
            return;
        }
    }
}

static void notify_login(JNIEnv *env, const char *sn, int type) {
    if (!listener) return;
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID m = (*env)->GetMethodID(env, cls, "onLoginResult", "(ILjava/lang/String;I)V");
    if (!m) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstring jsn = (*env)->NewStringUTF(env, sn);
    /* type: how the device was reached (1: P2P); last: error number, 0 = none */
    (*env)->CallVoidMethod(env, listener, m, (jint) 1, jsn, (jint) 0);
    (void) type;
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* The device number is a plain serial number or one of the JSON objects. */
static void device_key(JNIEnv *env, jstring jtext, info_t *info) {
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    memset(info, 0, sizeof(*info));
    if (strchr(text, '{')) {
        each_object(text, read_info, info);
    } else {
        strncpy(info->sn, text, sizeof(info->sn) - 1);
        info->port = -1;
    }
    (*env)->ReleaseStringUTFChars(env, jtext, text);
}

/* ---- LoginManager ---- */

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniInit(JNIEnv *env, jclass cls, jstring clientId, jint timeout, jstring appId, jstring appSecret) {
    pthread_mutex_lock(&lock);
    initialized = 1;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniReConnectAll(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < device_count; i++) devices[i].connected = 1;
    pthread_mutex_unlock(&lock);
    return initialized ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniDisConnectAll(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < device_count; i++) devices[i].connected = 0;
    pthread_mutex_unlock(&lock);
    return initialized ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniAddDevices(JNIEnv *env, jclass cls, jstring jinfo) {
    if (!initialized || !jinfo) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, jinfo, NULL);
    pthread_mutex_lock(&lock);
    int before = device_count;
    int n = each_object(text, add_one, NULL);
    char added[MAX_DEVICES][128];
    int added_count = 0;
    for (int i = before; i < device_count; i++) strcpy(added[added_count++], devices[i].sn);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jinfo, text);
    for (int i = 0; i < added_count; i++) notify_login(env, added[i], 1);
    return n > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniDelDevices(JNIEnv *env, jclass cls, jstring jinfo) {
    if (!initialized || !jinfo) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, jinfo, NULL);
    pthread_mutex_lock(&lock);
    if (strchr(text, '{')) {
        each_object(text, del_one, NULL);
    } else {
        for (int i = 0; i < device_count; i++) {
            if (strcmp(devices[i].sn, text) == 0) {
                devices[i] = devices[--device_count];
                break;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jinfo, text);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_LoginManager_jniDelAllDevices(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    device_count = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* No device SDK session is made here: the device is reached at its port (getP2PPort). */
JNIEXPORT jlong JNICALL Java_com_cloud_saas_common_login_LoginManager_jniGetNetSDKHandler(JNIEnv *env, jclass cls, jstring number, jint channel) {
    return 0;
}

static jint p2p_port(JNIEnv *env, jstring number) {
    if (!initialized || !number) return 0;
    info_t info;
    device_key(env, number, &info);
    pthread_mutex_lock(&lock);
    device_t *d = find_device(info.sn);
    int port = 0;
    if (d && d->connected) {
        port = info.port > 0 ? info.port : d->port;
    }
    pthread_mutex_unlock(&lock);
    return port;
}

JNIEXPORT jint JNICALL Java_com_cloud_saas_common_login_LoginManager_jniGetP2PPort(JNIEnv *env, jclass cls, jstring number, jint channel) {
    return p2p_port(env, number);
}

JNIEXPORT jint JNICALL Java_com_cloud_saas_common_login_LoginManager_jniGetP2PPortEX(JNIEnv *env, jclass cls, jstring number, jint channel, jint streamType) {
    return p2p_port(env, number);
}

JNIEXPORT jint JNICALL Java_com_cloud_saas_common_login_LoginManager_jniGetUpgradePort(JNIEnv *env, jclass cls, jstring number, jint channel, jint streamType) {
    return p2p_port(env, number);
}

JNIEXPORT void JNICALL Java_com_cloud_saas_common_login_LoginManager_jniUnInit(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    initialized = 0;
    device_count = 0;
    pthread_mutex_unlock(&lock);
    if (listener) {
        (*env)->DeleteGlobalRef(env, listener);
        listener = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_cloud_saas_common_login_LoginManager_jniSetListener(JNIEnv *env, jclass cls, jobject callback) {
    if (listener) (*env)->DeleteGlobalRef(env, listener);
    listener = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

JNIEXPORT void JNICALL Java_com_cloud_saas_common_login_LoginManager_jniSetMaxDeviceNum(JNIEnv *env, jclass cls, jint n) {
    max_devices = n > 0 && n < MAX_DEVICES ? n : MAX_DEVICES;
}

JNIEXPORT void JNICALL Java_com_cloud_saas_common_login_LoginManager_jniSetLogLevel(JNIEnv *env, jclass cls, jint level) {
    log_level = level;
}

/* 0: no error; 1: the device is not known to the login manager. */
JNIEXPORT jint JNICALL Java_com_cloud_saas_common_login_LoginManager_jnigetErrNo(JNIEnv *env, jclass cls, jstring number) {
    info_t info;
    device_key(env, number, &info);
    pthread_mutex_lock(&lock);
    int err = find_device(info.sn) ? 0 : 1;
    pthread_mutex_unlock(&lock);
    return err;
}

/* 1: connected; 0: not connected or not known. */
JNIEXPORT jint JNICALL Java_com_cloud_saas_common_login_LoginManager_jnigetDevState(JNIEnv *env, jclass cls, jstring number) {
    info_t info;
    device_key(env, number, &info);
    pthread_mutex_lock(&lock);
    device_t *d = find_device(info.sn);
    int state = d && d->connected ? 1 : 0;
    pthread_mutex_unlock(&lock);
    return state;
}

JNIEXPORT jstring JNICALL Java_com_cloud_saas_common_login_LoginManager_jnigetDevLogInfo(JNIEnv *env, jclass cls, jstring number) {
    info_t info;
    device_key(env, number, &info);
    char buf[256];
    pthread_mutex_lock(&lock);
    device_t *d = find_device(info.sn);
    if (d) {
        snprintf(buf, sizeof(buf), "{\"Sn\":\"%s\",\"Type\":%d,\"Port\":%d,\"State\":%d}", d->sn, d->type, d->port, d->connected);
    } else {
        buf[0] = 0;
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}

/* ---- ReportManager: the stream-mode reporter ---- */

JNIEXPORT jlong JNICALL Java_com_cloud_saas_common_login_ReportManager_jniInit(JNIEnv *env, jclass cls, jstring ips, jchar protocol, jint port, jint timeout) {
    reporter = 1;
    return reporter;
}

JNIEXPORT void JNICALL Java_com_cloud_saas_common_login_ReportManager_jniUnInit(JNIEnv *env, jclass cls) {
    reporter = 0;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniReportP2PTraversalInfo(JNIEnv *env, jclass cls, jstring uuid, jstring serial, jchar channel, jstring url, jchar protocol, jint traversal, jint deviceType) {
    return reporter ? JNI_TRUE : JNI_FALSE;
}

static void set_integer(JNIEnv *env, jobject integer, int value) {
    if (!integer) return;
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    jfieldID f = (*env)->GetFieldID(env, cls, "value", "I");
    if (f) {
        (*env)->SetIntField(env, integer, f, value);
    } else {
        (*env)->ExceptionClear(env);
    }
}

/* A device known to the login manager is pulled over P2P (0); any other over the media server (1). */
static int stream_mode(JNIEnv *env, jstring serial) {
    info_t info;
    device_key(env, serial, &info);
    pthread_mutex_lock(&lock);
    int mode = find_device(info.sn) ? 0 : 1;
    pthread_mutex_unlock(&lock);
    return mode;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniReportPullStream(JNIEnv *env, jclass cls, jstring uuid, jstring serial, jint channel, jint linkType, jobject mode) {
    if (!reporter) return JNI_FALSE;
    set_integer(env, mode, stream_mode(env, serial));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniReportStopPullStream(JNIEnv *env, jclass cls, jstring uuid, jstring serial, jint channel, jint linkType) {
    return reporter ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniGetStreamMode(JNIEnv *env, jclass cls, jstring uuid, jstring serial, jint channel, jint linkType, jobject mode) {
    if (!reporter) return JNI_FALSE;
    set_integer(env, mode, stream_mode(env, serial));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniAddDeviceInfo(JNIEnv *env, jclass cls, jstring info) {
    return reporter ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cloud_saas_common_login_ReportManager_jniDeleteDeviceInfo(JNIEnv *env, jclass cls, jstring info) {
    return reporter ? JNI_TRUE : JNI_FALSE;
}
