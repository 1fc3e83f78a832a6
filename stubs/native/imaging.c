/*
 * Stand-in for the engine's imaging natives: the contour detector
 * (io.gallero.sdk.core.contourdetector.ContourDetector), the image processor
 * (io.gallero.sdk.core.processor.ImageProcessor, ImageProcessorConfiguration) and the blur
 * estimator (io.gallero.sdk.process.NativeBlurEstimator).
 * Plainest answers: detection finds nothing (ERROR_NOTHING_DETECTED, empty polygon and lines,
 * score 0), image operations return an unchanged copy of the input (a JPEG is decoded, NV21 gives
 * null), model loading does nothing, blur is 0.
 */
#include <jni.h>

#define HANDLE 1

static jobject new_array_list(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return (*env)->NewObject(env, cls, init);
}

static jobject nothing_detected(JNIEnv *env) {
    const char *name = "io/gallero/sdk/core/contourdetector/DetectionResult";
    jclass cls = (*env)->FindClass(env, name);
    if (cls == NULL) {
        return NULL;
    }
    jfieldID field = (*env)->GetStaticFieldID(env, cls, "ERROR_NOTHING_DETECTED",
                                              "Lio/gallero/sdk/core/contourdetector/DetectionResult;");
    return (*env)->GetStaticObjectField(env, cls, field);
}

static jobject copy_bitmap(JNIEnv *env, jobject bitmap) {
    if (bitmap == NULL) {
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "android/graphics/Bitmap");
    jmethodID get_config = (*env)->GetMethodID(env, cls, "getConfig", "()Landroid/graphics/Bitmap$Config;");
    jobject config = (*env)->CallObjectMethod(env, bitmap, get_config);
    if (config == NULL) {
        jclass config_cls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
        jfieldID argb = (*env)->GetStaticFieldID(env, config_cls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
        config = (*env)->GetStaticObjectField(env, config_cls, argb);
    }
    jmethodID copy = (*env)->GetMethodID(env, cls, "copy",
                                         "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;");
    return (*env)->CallObjectMethod(env, bitmap, copy, config, JNI_TRUE);
}

static jobject decode_jpeg(JNIEnv *env, jbyteArray jpeg) {
    if (jpeg == NULL) {
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jmethodID decode = (*env)->GetStaticMethodID(env, cls, "decodeByteArray", "([BII)Landroid/graphics/Bitmap;");
    return (*env)->CallStaticObjectMethod(env, cls, decode, jpeg, 0, (*env)->GetArrayLength(env, jpeg));
}

/* ContourDetector */

JNIEXPORT jlong JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_ctor(JNIEnv *env, jobject self, jboolean ml) {
    (void) env; (void) self; (void) ml;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_detect(JNIEnv *env, jobject self, jlong ptr, jobject image) {
    (void) self; (void) ptr; (void) image;
    return nothing_detected(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_detectNV21(JNIEnv *env, jobject self, jlong ptr,
                                                                    jbyteArray image, jint width, jint height) {
    (void) self; (void) ptr; (void) image; (void) width; (void) height;
    return nothing_detected(env);
}

JNIEXPORT jdouble JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_getDetectionScore(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
    return 0.0;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_getPolygon(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; (void) ptr;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_getPolygonF(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; (void) ptr;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_getVerticalLines(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; (void) ptr;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_getHorizontalLines(JNIEnv *env, jobject self, jlong ptr) {
    (void) self; (void) ptr;
    return new_array_list(env);
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_setRectOfInterest(JNIEnv *env, jobject self, jlong ptr,
                                                                           jdouble left, jdouble top,
                                                                           jdouble width, jdouble height) {
    (void) env; (void) self; (void) ptr; (void) left; (void) top; (void) width; (void) height;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_resetPolygonHistory(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_setAcceptedSizeScore(JNIEnv *env, jobject self, jlong ptr,
                                                                              jdouble score) {
    (void) env; (void) self; (void) ptr; (void) score;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_setRequiredAspectRatios(JNIEnv *env, jobject self, jlong ptr,
                                                                                 jobject ratios) {
    (void) env; (void) self; (void) ptr; (void) ratios;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_contourdetector_ContourDetector_setAcceptedAngleScore(JNIEnv *env, jobject self, jlong ptr,
                                                                               jdouble score) {
    (void) env; (void) self; (void) ptr; (void) score;
}

/* Image processor */

JNIEXPORT jlong JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessor_ctor(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessor_dtor(JNIEnv *env, jobject self, jlong instance) {
    (void) env; (void) self; (void) instance;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessor_processImage(JNIEnv *env, jobject self, jlong instance,
                                                               jobject image, jstring operations, jboolean force_cpu) {
    (void) self; (void) instance; (void) operations; (void) force_cpu;
    return copy_bitmap(env, image);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessor_processNv21(JNIEnv *env, jobject self, jlong instance,
                                                              jbyteArray nv21, jint width, jint height,
                                                              jstring operations, jboolean force_cpu) {
    (void) env; (void) self; (void) instance; (void) nv21; (void) width; (void) height;
    (void) operations; (void) force_cpu;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessor_processJpeg(JNIEnv *env, jobject self, jlong instance,
                                                              jbyteArray jpeg, jstring operations, jboolean force_cpu) {
    (void) self; (void) instance; (void) operations; (void) force_cpu;
    return decode_jpeg(env, jpeg);
}

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_processor_ImageProcessorConfiguration_initModel(JNIEnv *env, jobject self, jstring path) {
    (void) env; (void) self; (void) path;
}

/* Blur estimator */

JNIEXPORT void JNICALL
Java_io_gallero_sdk_process_NativeBlurEstimator_ctor(JNIEnv *env, jobject self, jstring model_path) {
    (void) env; (void) self; (void) model_path;
}

JNIEXPORT jdouble JNICALL
Java_io_gallero_sdk_process_NativeBlurEstimator_calcBlur(JNIEnv *env, jobject self, jbyteArray nv21,
                                                         jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) nv21; (void) width; (void) height; (void) orientation;
    return 0.0;
}

JNIEXPORT jdouble JNICALL
Java_io_gallero_sdk_process_NativeBlurEstimator_calcBlurJPEG(JNIEnv *env, jobject self, jbyteArray jpeg,
                                                             jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) jpeg; (void) width; (void) height; (void) orientation;
    return 0.0;
}

JNIEXPORT jdouble JNICALL
Java_io_gallero_sdk_process_NativeBlurEstimator_calcBlurBGR(JNIEnv *env, jobject self, jbyteArray bgr,
                                                            jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) bgr; (void) width; (void) height; (void) orientation;
    return 0.0;
}

JNIEXPORT jdouble JNICALL
Java_io_gallero_sdk_process_NativeBlurEstimator_calcBlurBitmap(JNIEnv *env, jobject self, jobject bitmap,
                                                               jint orientation) {
    (void) env; (void) self; (void) bitmap; (void) orientation;
    return 0.0;
}
