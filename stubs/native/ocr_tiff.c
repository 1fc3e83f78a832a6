/*
 * Stand-in for the engine's TIFF writer and text orientation natives
 * (io.gallero.tiffwriter.NativeTIFFWriter, io.gallero.textorientation.TextOrientationRecognizer).
 * The writers write nothing: false for a target file, an empty buffer otherwise.
 * The recogniser gets a non-zero handle and holds nothing.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_io_gallero_tiffwriter_NativeTIFFWriter_writeTIFF(JNIEnv *env, jobject self, jobjectArray bitmaps,
                                                      jstring targetFilePath, jobject parameters) {
    (void) env; (void) self; (void) bitmaps; (void) targetFilePath; (void) parameters;
    return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL
Java_io_gallero_tiffwriter_NativeTIFFWriter_writeTIFFToBuffer(JNIEnv *env, jobject self, jobjectArray bitmaps,
                                                              jobject parameters) {
    (void) self; (void) bitmaps; (void) parameters;
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jboolean JNICALL
Java_io_gallero_tiffwriter_NativeTIFFWriter_writeTIFFFromFilePaths(JNIEnv *env, jobject self,
                                                                   jobjectArray sourceFilePaths,
                                                                   jstring targetFilePath, jobject parameters) {
    (void) env; (void) self; (void) sourceFilePaths; (void) targetFilePath; (void) parameters;
    return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL
Java_io_gallero_tiffwriter_NativeTIFFWriter_writeTIFFFromFilePathsToBuffer(JNIEnv *env, jobject self,
                                                                           jobjectArray sourceFilePaths,
                                                                           jobject parameters) {
    (void) self; (void) sourceFilePaths; (void) parameters;
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jlong JNICALL
Java_io_gallero_textorientation_TextOrientationRecognizer_ctor(JNIEnv *env, jobject self, jstring ocrBlobsPath) {
    (void) env; (void) self; (void) ocrBlobsPath;
    return 1;
}

JNIEXPORT void JNICALL
Java_io_gallero_textorientation_TextOrientationRecognizer_dtor(JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self; (void) handle;
}
