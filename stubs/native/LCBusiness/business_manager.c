/*
 * Stand-in for the maker's business library (libLCBusiness, the natives of
 * com.lorreno.common.business.BusinessManager): the part of the open platform SDK that asks the
 * platform's REST server (configured by initRestApi) for server addresses and turns a play, talk or
 * download request into the JSON the stream/talk engines take.
 *
 * What it does plainly:
 * - createObject/destroyObject keep one business object (the REST host and port it was given);
 * - getServerConfig answers the P2P/PSS servers as the configured REST host and port ("OK"), or
 *   code "FAILED" before initRestApi gave a host;
 * - prepare passes a request that already names its device link (direct, RTSP, HTTP, HLS classes)
 *   on with code "0" in front of its fields; a request of the open platform by token only (classes
 *   "LC...") needs the platform's server, which this machine does not run: code "-1", type 99.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <stdint.h>
#include "com_lorreno_common_business_BusinessManager.h"

typedef struct {
    char host[256];
    int port;
    int restApiReady;
} Business;

static Business *business(jlong handle) {
    return (Business *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_lorreno_common_business_BusinessManager_createObject(JNIEnv *env, jclass cls) {
    Business *b = (Business *) calloc(1, sizeof(Business));
    return (jlong) (intptr_t) b;
}

JNIEXPORT void JNICALL Java_com_lorreno_common_business_BusinessManager_createBusiness(JNIEnv *env, jclass cls,
        jstring token, jlong handle) {
    /* the WeChat token only selects a platform account, of which there is none here */
}

JNIEXPORT void JNICALL Java_com_lorreno_common_business_BusinessManager_destroyObject(JNIEnv *env, jclass cls,
        jlong handle) {
    free(business(handle));
}

/* calls a String getter of the config object; "" when it answers null */
static void getString(JNIEnv *env, jobject obj, const char *getter, char *out, size_t size) {
    out[0] = 0;
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, getter, "()Ljava/lang/String;");
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstring s = (jstring) (*env)->CallObjectMethod(env, obj, m);
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

JNIEXPORT jboolean JNICALL Java_com_lorreno_common_business_BusinessManager_initRestApi(JNIEnv *env, jclass cls,
        jobject config, jlong handle) {
    Business *b = business(handle);
    if (b == NULL || config == NULL) {
        return JNI_FALSE;
    }
    getString(env, config, "getHost", b->host, sizeof(b->host));
    jclass c = (*env)->GetObjectClass(env, config);
    jmethodID getPort = (*env)->GetMethodID(env, c, "getPort", "()I");
    b->port = getPort == NULL ? -1 : (*env)->CallIntMethod(env, config, getPort);
    b->restApiReady = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lorreno_common_business_BusinessManager_uninitRestApi(JNIEnv *env, jclass cls,
        jlong handle) {
    Business *b = business(handle);
    if (b == NULL) {
        return JNI_FALSE;
    }
    b->host[0] = 0;
    b->port = -1;
    b->restApiReady = 0;
    return JNI_TRUE;
}

static void setField(JNIEnv *env, jclass c, jobject o, const char *name, const char *value) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "Ljava/lang/String;");
    (*env)->SetObjectField(env, o, f, (*env)->NewStringUTF(env, value));
}

static void setInt(JNIEnv *env, jclass c, jobject o, const char *name, int value) {
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    (*env)->SetIntField(env, o, f, value);
}

JNIEXPORT jobject JNICALL Java_com_lorreno_common_business_BusinessManager_getServerConfig(JNIEnv *env, jclass cls,
        jint type, jstring deviceId, jlong handle) {
    Business *b = business(handle);
    jclass c = (*env)->FindClass(env, "com/lorreno/opensdk/login/ServerInfo");
    if (c == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
    jobject info = (*env)->NewObject(env, c, init);
    int ready = b != NULL && b->restApiReady && b->host[0] != 0;
    setField(env, c, info, "code", ready ? "OK" : "FAILED");
    setField(env, c, info, "p2pHost", ready ? b->host : "");
    setField(env, c, info, "pssHost", ready ? b->host : "");
    setInt(env, c, info, "p2pPort", ready && b->port > 0 ? b->port : 0);
    setInt(env, c, info, "pssPort", ready && b->port > 0 ? b->port : 0);
    return info;
}

/* the value of "className" in the request, copied into out ("" when none) */
static void className(const char *json, char *out, size_t size) {
    out[0] = 0;
    const char *key = strstr(json, "\"className\"");
    if (key == NULL) {
        return;
    }
    const char *p = strchr(key + 11, ':');
    if (p == NULL) {
        return;
    }
    p = strchr(p, '"');
    if (p == NULL) {
        return;
    }
    p++;
    const char *end = strchr(p, '"');
    if (end == NULL) {
        return;
    }
    size_t n = (size_t) (end - p);
    if (n >= size) {
        n = size - 1;
    }
    memcpy(out, p, n);
    out[n] = 0;
}

JNIEXPORT jstring JNICALL Java_com_lorreno_common_business_BusinessManager_prepare(JNIEnv *env, jclass cls,
        jstring request, jlong handle) {
    static const char *noServer = "{\"code\":\"-1\",\"type\":99}";
    if (request == NULL) {
        return (*env)->NewStringUTF(env, noServer);
    }
    const char *json = (*env)->GetStringUTFChars(env, request, NULL);
    const char *brace = strchr(json, '{');
    char kind[128];
    className(json, kind, sizeof(kind));
    jstring result;
    if (brace == NULL || kind[0] == 0 || strncmp(kind, "LC", 2) == 0) {
        result = (*env)->NewStringUTF(env, noServer);
    } else {
        const char *rest = brace + 1;
        while (*rest == ' ' || *rest == '\n' || *rest == '\t' || *rest == '\r') {
            rest++;
        }
        size_t len = strlen(rest) + 32;
        char *out = (char *) malloc(len);
        snprintf(out, len, "{\"code\":\"0\"%s%s", *rest == '}' ? "" : ",", rest);
        result = (*env)->NewStringUTF(env, out);
        free(out);
    }
    (*env)->ReleaseStringUTFChars(env, request, json);
    return result;
}
