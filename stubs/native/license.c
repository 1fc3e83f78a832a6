/*
 * Stand-in for the engine's licence natives (io.gallero.sap.SapManager). It always refuses:
 * StatusFailureNotSet while no key was installed, StatusFailureCorrupted once one was;
 * no feature is enabled, the licence is never active and has no expiry date.
 * The state belongs to each SapManager object (weak references to those that got a key).
 */
#include <jni.h>

#define STATUS_FAILURE_NOT_SET 10
#define STATUS_FAILURE_CORRUPTED 11

#define MAX_MANAGERS 256

static jweak with_key[MAX_MANAGERS];
static int with_key_count = 0;

static int has_key(JNIEnv *env, jobject self) {
    for (int i = 0; i < with_key_count; i++) {
        if ((*env)->IsSameObject(env, with_key[i], self)) {
            return 1;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL
Java_io_gallero_sap_SapManager_setLicenseFailureHandler(JNIEnv *env, jobject self, jobject handler) {
    (void) env; (void) self; (void) handler;
}

JNIEXPORT jboolean JNICALL
Java_io_gallero_sap_SapManager_enabled(JNIEnv *env, jobject self, jint feature) {
    (void) env; (void) self; (void) feature;
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_io_gallero_sap_SapManager_install(JNIEnv *env, jobject self, jobject app, jbyteArray key) {
    (void) app;
    if (key != NULL && (*env)->GetArrayLength(env, key) > 0) {
        if (!has_key(env, self) && with_key_count < MAX_MANAGERS) {
            with_key[with_key_count++] = (*env)->NewWeakGlobalRef(env, self);
        }
    }
}

JNIEXPORT jboolean JNICALL
Java_io_gallero_sap_SapManager_active(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_io_gallero_sap_SapManager_getStatusOfLicense(JNIEnv *env, jobject self) {
    return has_key(env, self) ? STATUS_FAILURE_CORRUPTED : STATUS_FAILURE_NOT_SET;
}

JNIEXPORT jlong JNICALL
Java_io_gallero_sap_SapManager_getLicenseExpiration(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return 0;
}
