/*
 * Stands in for the maker's name solution library (libNameSolution: device address by P2P/DDNS),
 * not served. The devices it resolves are the device SDK stand-in's simulated devices on this
 * machine: getDeviceInfo asks the stand-in (com.company.NetSDK.SimDevice.addressOf) for the
 * address of a serial. GetDeviceList asks the DDNS account server named by its "host:port"
 * argument (the cloud stand-in's /ddns/devices on this machine, see LoginModule's DDNS domains) for
 * an account's device list over HTTP and hands on the answer's body; an unreachable server gives
 * "". The other server settings are kept and have no further effect; no device needs a TCP relay.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>
#include "com_mm_Component_NameSolution_NameSolution.h"

static int use_ssl;
static int use_ca;
static int app_service_switch;
static int p2p_servers;

/* POSTs "user\npassword" to http://<server>/ddns/devices; returns the body of a 200 answer, or NULL. */
static char *ask_ddns(const char *server, const char *user, const char *password)
{
    char host[256];
    const char *colon = strrchr(server, ':');
    size_t n = colon == NULL ? strlen(server) : (size_t) (colon - server);
    if (n == 0 || n >= sizeof(host)) {
        return NULL;
    }
    memcpy(host, server, n);
    host[n] = 0;
    struct addrinfo hints = {0}, *addr = NULL;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon == NULL ? "80" : colon + 1, &hints, &addr) != 0) {
        return NULL;
    }
    int fd = socket(addr->ai_family, addr->ai_socktype, addr->ai_protocol);
    struct timeval timeout = {10, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof(timeout));
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof(timeout));
    int connected = fd >= 0 && connect(fd, addr->ai_addr, addr->ai_addrlen) == 0;
    freeaddrinfo(addr);
    char *answer = NULL;
    if (connected) {
        size_t body = strlen(user) + 1 + strlen(password);
        size_t size = body + strlen(server) + 160;
        char *request = malloc(size);
        int len = snprintf(request, size, "POST /ddns/devices HTTP/1.0\r\nHost: %s\r\n"
                           "Content-Type: text/plain; charset=utf-8\r\nContent-Length: %zu\r\n\r\n%s\n%s",
                           server, body, user, password);
        if (write(fd, request, (size_t) len) == len) {
            size_t cap = 4096, used = 0;
            answer = malloc(cap);
            ssize_t got;
            while ((got = read(fd, answer + used, cap - used - 1)) > 0) {
                used += (size_t) got;
                if (used + 1 == cap) {
                    answer = realloc(answer, cap *= 2);
                }
            }
            answer[used] = 0;
        }
        free(request);
    }
    if (fd >= 0) {
        close(fd);
    }
    if (answer != NULL && (strncmp(answer, "HTTP/1.", 7) != 0 || strncmp(answer + 8, " 200", 4) != 0
                           || strstr(answer, "\r\n\r\n") == NULL)) {
        free(answer);
        answer = NULL;
    }
    return answer;
}

JNIEXPORT jstring JNICALL Java_com_mm_Component_NameSolution_NameSolution_GetDeviceList
  (JNIEnv *env, jobject self, jstring user, jstring password, jstring server)
{
    if (user == NULL || password == NULL || server == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    const char *u = (*env)->GetStringUTFChars(env, user, NULL);
    const char *p = (*env)->GetStringUTFChars(env, password, NULL);
    const char *s = (*env)->GetStringUTFChars(env, server, NULL);
    char *answer = ask_ddns(s, u, p);
    (*env)->ReleaseStringUTFChars(env, user, u);
    (*env)->ReleaseStringUTFChars(env, password, p);
    (*env)->ReleaseStringUTFChars(env, server, s);
    jstring result = (*env)->NewStringUTF(env, answer == NULL ? "" : strstr(answer, "\r\n\r\n") + 4);
    free(answer);
    return result;
}

/* The address (DevicePortInfo: ip, port) of the device whose serial is queryPortInfo.deviceSequence, or null. */
JNIEXPORT jobject JNICALL Java_com_mm_Component_NameSolution_NameSolution_getDeviceInfo
  (JNIEnv *env, jobject self, jobject query, jcharArray key)
{
    jclass queryClass = (*env)->GetObjectClass(env, query);
    jfieldID seqField = (*env)->GetFieldID(env, queryClass, "deviceSequence", "Ljava/lang/String;");
    jstring serial = (jstring) (*env)->GetObjectField(env, query, seqField);
    if (serial == NULL) {
        return NULL;
    }
    jclass devices = (*env)->FindClass(env, "com/company/NetSDK/SimDevice");
    if (devices == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID addressOf = (*env)->GetStaticMethodID(env, devices, "addressOf", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring address = (jstring) (*env)->CallStaticObjectMethod(env, devices, addressOf, serial);
    if (address == NULL) {
        return NULL;
    }
    const char *text = (*env)->GetStringUTFChars(env, address, NULL);
    char host[256];
    const char *colon = strrchr(text, ':');
    size_t n = colon == NULL ? strlen(text) : (size_t) (colon - text);
    if (n >= sizeof(host)) {
        n = sizeof(host) - 1;
    }
    memcpy(host, text, n);
    host[n] = 0;
    int port = colon == NULL ? 0 : atoi(colon + 1);
    (*env)->ReleaseStringUTFChars(env, address, text);

    jclass infoClass = (*env)->FindClass(env, "com/mm/Component/NameSolution/DevicePortInfo");
    jobject info = (*env)->AllocObject(env, infoClass);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoClass, "ip", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, host));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, infoClass, "port", "I"), port);
    return info;
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setEasy4ipCloud
  (JNIEnv *env, jobject self, jstring server)
{
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_resetAllPolicy
  (JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setAppServiceSwitch
  (JNIEnv *env, jobject self, jboolean on)
{
    app_service_switch = on;
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setAppService
  (JNIEnv *env, jobject self, jstring host, jint port)
{
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setCaPath
  (JNIEnv *env, jobject self, jstring ssl, jstring ca, jboolean state)
{
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setUseSSL
  (JNIEnv *env, jobject self, jboolean on)
{
    use_ssl = on;
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setUseCA
  (JNIEnv *env, jobject self, jboolean on)
{
    use_ca = on;
}

JNIEXPORT void JNICALL Java_com_mm_Component_NameSolution_NameSolution_setTcpRelayInfo
  (JNIEnv *env, jobject self, jstring host, jstring port)
{
}

JNIEXPORT jboolean JNICALL Java_com_mm_Component_NameSolution_NameSolution_AddP2PInfo
  (JNIEnv *env, jobject self, jstring server, jstring key, jstring domain, jint port)
{
    if (server == NULL) {
        return JNI_FALSE;
    }
    p2p_servers++;
    return JNI_TRUE;
}

/* {"policy":[0,...]}: one entry per device address asked, 0 = reached without a TCP relay. */
JNIEXPORT jstring JNICALL Java_com_mm_Component_NameSolution_NameSolution_getTcpRelayInfo
  (JNIEnv *env, jobject self, jobjectArray addresses)
{
    jsize n = addresses == NULL ? 0 : (*env)->GetArrayLength(env, addresses);
    size_t size = 16 + 2 * (size_t) n;
    char *json = malloc(size);
    strcpy(json, "{\"policy\":[");
    for (jsize i = 0; i < n; i++) {
        strcat(json, i == 0 ? "0" : ",0");
    }
    strcat(json, "]}");
    jstring result = (*env)->NewStringUTF(env, json);
    free(json);
    return result;
}
