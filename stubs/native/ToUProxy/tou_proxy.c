/*
 * Stand-in for the maker's ToUProxy library (libToUProxy.so), the P2P port proxy behind
 * com.mm.android.dhproxy.client.DHProxyClient. There is no P2P network here: a proxy session
 * (Init) maps a device port straight to the same port on this machine, where the simulated device
 * is reached, so AddPort gives back the port it was asked for. Sessions and ports are kept in
 * memory.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include "com_mm_android_dhproxy_client_DHProxyClient.h"

#define MAX_SESSIONS 64
#define MAX_PORTS 64

typedef struct {
    int used;
    char name[128];
    int options[16];
    int ports[MAX_PORTS];
    int port_count;
} session_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static session_t sessions[MAX_SESSIONS];

static session_t *session(jlong handle) {
    if (handle < 1 || handle > MAX_SESSIONS) return NULL;
    session_t *s = &sessions[handle - 1];
    return s->used ? s : NULL;
}

static jlong open_session(JNIEnv *env, jstring name) {
    jlong handle = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (!sessions[i].used) {
            memset(&sessions[i], 0, sizeof(session_t));
            sessions[i].used = 1;
            if (name) {
                const char *n = (*env)->GetStringUTFChars(env, name, NULL);
                strncpy(sessions[i].name, n, sizeof(sessions[i].name) - 1);
                (*env)->ReleaseStringUTFChars(env, name, n);
            }
            handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

static jint add_port(jlong handle, jint port) {
    jint result = -1;
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    if (s && port > 0 && s->port_count < MAX_PORTS) {
        s->ports[s->port_count++] = port;
        result = port;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Init(JNIEnv *env, jobject self, jstring user, jint type, jstring pwd) {
    return open_session(env, user);
}

JNIEXPORT jlong JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_InitWithName(JNIEnv *env, jobject self, jstring user, jint type, jstring pwd, jstring name) {
    return open_session(env, name);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddPort(JNIEnv *env, jobject self, jstring sk, jlong handle, jint port, jint timeout) {
    return add_port(handle, port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddPortSync(JNIEnv *env, jobject self, jstring sk, jlong handle, jint port, jint timeout, jint sync) {
    return add_port(handle, port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddTcpRelayPort(JNIEnv *env, jobject self, jstring sk, jlong handle, jint port, jint timeout) {
    return add_port(handle, port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_AddTcpRelayPortSync(JNIEnv *env, jobject self, jstring sk, jlong handle, jint port, jint timeout, jint sync) {
    return add_port(handle, port);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_DelPort(JNIEnv *env, jobject self, jint port, jlong handle) {
    jint result = -1;
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    for (int i = 0; s && i < s->port_count; i++) {
        if (s->ports[i] == port) {
            s->ports[i] = s->ports[--s->port_count];
            result = 0;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Exit(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    if (s) s->used = 0;
    pthread_mutex_unlock(&lock);
    return s ? 0 : -1;
}

JNIEXPORT jstring JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_GetDeviceInfo(JNIEnv *env, jobject self, jstring sn, jlong handle) {
    char buf[256];
    const char *n = (*env)->GetStringUTFChars(env, sn, NULL);
    snprintf(buf, sizeof(buf), "{\"sn\":\"%s\",\"ip\":\"127.0.0.1\",\"state\":\"online\"}", n);
    (*env)->ReleaseStringUTFChars(env, sn, n);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_P2PGetOption(JNIEnv *env, jobject self, jint option, jlong handle) {
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    jint v = s && option >= 0 && option < 16 ? s->options[option] : -1;
    pthread_mutex_unlock(&lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_P2PSetOption(JNIEnv *env, jobject self, jint option, jint value, jlong handle) {
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    int ok = s && option >= 0 && option < 16;
    if (ok) s->options[option] = value;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

/* 1: the port is mapped; 0: it is not. */
JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_PortStatus(JNIEnv *env, jobject self, jint port, jlong handle) {
    int mapped = 0;
    pthread_mutex_lock(&lock);
    session_t *s = session(handle);
    for (int i = 0; s && i < s->port_count; i++) if (s->ports[i] == port) mapped = 1;
    pthread_mutex_unlock(&lock);
    return mapped;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Query(JNIEnv *env, jobject self, jstring token, jlong handle) {
    return session(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_QueryRate(JNIEnv *env, jobject self, jint port, jobject param, jlong handle) {
    return session(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_QueryRemoteInfo(JNIEnv *env, jobject self, jint port, jobject info, jlong handle) {
    return session(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_RegP2PTraversalInfoHandler(JNIEnv *env, jobject self, jobject notifier, jlong handle) {
    return session(handle) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_SetLogLevel(JNIEnv *env, jobject self, jint level, jlong handle) {
    return session(handle) ? 0 : -1;
}

/* 1: the session is up (the device is reachable locally); -1: no such session. */
JNIEXPORT jint JNICALL Java_com_mm_android_dhproxy_client_DHProxyClient_Status(JNIEnv *env, jobject self, jlong handle) {
    return session(handle) ? 1 : -1;
}
