/*
 * Stand-in for the engine's recogniser natives: barcode (io.gallero.barcodescanner.BarcodeScanner),
 * MRZ (io.gallero.mrzscanner.MRZRecognizer), health insurance card
 * (io.gallero.hicscanner.HICRecognizer), ID card (io.gallero.idcardscanner.NativeIdCardScanner),
 * licence plate (io.gallero.licenseplate.NativeLicensePlateScanner), generic text
 * (io.gallero.generictext.NativeGenericTextRecognizer), disability certificate
 * (io.gallero.dcscanner.DisabilityCertificateRecognizer), cheque
 * (io.gallero.chequescanner.ChequeRecognizer), pay form
 * (io.gallero.sdk.core.payformscanner.PayFormRecogniser), multiple objects
 * (io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector) and the NFC passport reader
 * (io.gallero.nfcscanner.passport.InternalPassportNfcScanner).
 * Plainest answers: constructors give a non-zero handle, settings are accepted and ignored, and
 * nothing is ever found: a barcode scan gives an unsuccessful result with no barcodes, object
 * detection an empty list, every other recognition null, and a passport read reports data
 * without any data group.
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

/* ---- barcode ---- */

static jobject no_barcodes(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "io/gallero/barcodescanner/model/BarcodeScannerResult");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/util/List;Z)V");
    return (*env)->NewObject(env, cls, init, new_array_list(env), JNI_FALSE);
}

JNIEXPORT jlong JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_ctor(JNIEnv *env, jobject self, jintArray types, jboolean high) {
    (void) env; (void) self; (void) types; (void) high;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_turnOnHighSensitivityMode(JNIEnv *env, jobject self, jlong ptr, jboolean on) {
    (void) env; (void) self; (void) ptr; (void) on;
}

JNIEXPORT void JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_setBarcodeFormatsFilter(JNIEnv *env, jobject self, jlong ptr, jintArray types) {
    (void) env; (void) self; (void) ptr; (void) types;
}

JNIEXPORT void JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_setAdditionalParameters(JNIEnv *env, jobject self, jlong ptr,
        jint min_len, jint max_len, jint quiet_zone, jboolean gs1) {
    (void) env; (void) self; (void) ptr; (void) min_len; (void) max_len; (void) quiet_zone; (void) gs1;
}

JNIEXPORT void JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_setMlDetectorDisabledNative(JNIEnv *env, jobject self, jlong ptr, jboolean off) {
    (void) env; (void) self; (void) ptr; (void) off;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_recognize(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation) {
    (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    return no_barcodes(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_recognizeBitmap(JNIEnv *env, jobject self, jlong ptr, jobject bitmap,
        jint orientation) {
    (void) self; (void) ptr; (void) bitmap; (void) orientation;
    return no_barcodes(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_recognizeInArea(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint left, jint top, jint area_width, jint area_height, jint orientation) {
    (void) self; (void) ptr; (void) nv21; (void) width; (void) height;
    (void) left; (void) top; (void) area_width; (void) area_height; (void) orientation;
    return no_barcodes(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_recognizeJPEG(JNIEnv *env, jobject self, jlong ptr, jbyteArray jpeg,
        jint width, jint height, jint orientation) {
    (void) self; (void) ptr; (void) jpeg; (void) width; (void) height; (void) orientation;
    return no_barcodes(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_barcodescanner_BarcodeScanner_recognizeRGBA(JNIEnv *env, jobject self, jlong ptr, jbyteArray rgba,
        jint width, jint height, jint orientation) {
    (void) self; (void) ptr; (void) rgba; (void) width; (void) height; (void) orientation;
    return no_barcodes(env);
}

/* ---- MRZ ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_ctor(JNIEnv *env, jobject self, jstring ocr_path, jstring cascade_path) {
    (void) env; (void) self; (void) ocr_path; (void) cascade_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_recognize(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_recognizeJPEG(JNIEnv *env, jobject self, jlong ptr, jbyteArray jpeg,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) jpeg; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_recognizeInArea(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation, jint left, jint top, jint area_width, jint area_height,
        jboolean detect) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    (void) left; (void) top; (void) area_width; (void) area_height; (void) detect;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_mrzscanner_MRZRecognizer_recognizeInAreaJPEG(JNIEnv *env, jobject self, jlong ptr, jbyteArray jpeg,
        jint width, jint height, jint orientation, jint left, jint top, jint area_width, jint area_height,
        jboolean detect) {
    (void) env; (void) self; (void) ptr; (void) jpeg; (void) width; (void) height; (void) orientation;
    (void) left; (void) top; (void) area_width; (void) area_height; (void) detect;
    return NULL;
}

/* ---- health insurance card ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_hicscanner_HICRecognizer_ctor(JNIEnv *env, jobject self, jstring ocr_path, jint validation) {
    (void) env; (void) self; (void) ocr_path; (void) validation;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_hicscanner_HICRecognizer_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_hicscanner_HICRecognizer_recognize(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_hicscanner_HICRecognizer_recognizeInArea(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint left, jint top, jint area_width, jint area_height, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height;
    (void) left; (void) top; (void) area_width; (void) area_height; (void) orientation;
    return NULL;
}

/* ---- ID card ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_idcardscanner_NativeIdCardScanner_ctor(JNIEnv *env, jobject self, jstring ocr_path) {
    (void) env; (void) self; (void) ocr_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_idcardscanner_NativeIdCardScanner_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_idcardscanner_NativeIdCardScanner_setAcceptedSharpnessScore(JNIEnv *env, jobject self, jlong ptr,
        jfloat score) {
    (void) env; (void) self; (void) ptr; (void) score;
}

JNIEXPORT void JNICALL
Java_io_gallero_idcardscanner_NativeIdCardScanner_setAcceptedDocumentTypes(JNIEnv *env, jobject self, jlong ptr,
        jintArray types) {
    (void) env; (void) self; (void) ptr; (void) types;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_idcardscanner_NativeIdCardScanner_scan(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation, jobject finder_rect, jboolean recognize) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    (void) finder_rect; (void) recognize;
    return NULL;
}

/* ---- licence plate ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_licenseplate_NativeLicensePlateScanner_ctor(JNIEnv *env, jobject self, jstring ocr_path) {
    (void) env; (void) self; (void) ocr_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_licenseplate_NativeLicensePlateScanner_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_licenseplate_NativeLicensePlateScanner_cleanQueue(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_licenseplate_NativeLicensePlateScanner_setConfiguration(JNIEnv *env, jobject self, jlong ptr,
        jint frame_skip, jint max_attempts, jint strategy, jboolean validation) {
    (void) env; (void) self; (void) ptr; (void) frame_skip; (void) max_attempts; (void) strategy; (void) validation;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_licenseplate_NativeLicensePlateScanner_scan(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation, jobject finder_rect) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    (void) finder_rect;
    return NULL;
}

/* ---- generic text ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_generictext_NativeGenericTextRecognizer_ctor(JNIEnv *env, jobject self, jstring ocr_path) {
    (void) env; (void) self; (void) ocr_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_generictext_NativeGenericTextRecognizer_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT void JNICALL
Java_io_gallero_generictext_NativeGenericTextRecognizer_setConfiguration(JNIEnv *env, jobject self, jlong ptr,
        jint recognition_mode, jint page_segmentation_mode, jint minimum_confidence, jboolean validation_enabled,
        jstring whitelist, jstring validator_pattern, jint filter_strategy, jstring languages,
        jobject validator, jobject cleaner) {
    (void) env; (void) self; (void) ptr; (void) recognition_mode; (void) page_segmentation_mode;
    (void) minimum_confidence; (void) validation_enabled; (void) whitelist; (void) validator_pattern;
    (void) filter_strategy; (void) languages; (void) validator; (void) cleaner;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_generictext_NativeGenericTextRecognizer_scan(JNIEnv *env, jobject self, jlong ptr, jbyteArray nv21,
        jint width, jint height, jint orientation, jobject finder_rect) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    (void) finder_rect;
    return NULL;
}

/* ---- disability certificate ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_dcscanner_DisabilityCertificateRecognizer_ctor(JNIEnv *env, jobject self, jstring ocr_path,
        jstring models_path) {
    (void) env; (void) self; (void) ocr_path; (void) models_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_dcscanner_DisabilityCertificateRecognizer_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_dcscanner_DisabilityCertificateRecognizer_recognize(JNIEnv *env, jobject self, jlong ptr,
        jbyteArray nv21, jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) nv21; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_dcscanner_DisabilityCertificateRecognizer_recognizeBitmap(JNIEnv *env, jobject self, jlong ptr,
        jobject bitmap, jint orientation) {
    (void) env; (void) self; (void) ptr; (void) bitmap; (void) orientation;
    return NULL;
}

/* ---- cheque ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_chequescanner_ChequeRecognizer_ctor(JNIEnv *env, jobject self, jstring model_path) {
    (void) env; (void) self; (void) model_path;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_chequescanner_ChequeRecognizer_dtor(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

/* ---- pay form (static native state, no handle) ---- */

JNIEXPORT void JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_ctor(JNIEnv *env, jobject self, jstring tess_path,
        jstring banks_file) {
    (void) env; (void) self; (void) tess_path; (void) banks_file;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_detect(JNIEnv *env, jobject self, jbyteArray image,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) image; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_detectBGR(JNIEnv *env, jobject self, jbyteArray bgr,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) bgr; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_recognize(JNIEnv *env, jobject self, jbyteArray nv21,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) nv21; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_recognizeBGR(JNIEnv *env, jobject self, jbyteArray bgr,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) bgr; (void) width; (void) height; (void) orientation;
    return NULL;
}

JNIEXPORT jobject JNICALL
Java_io_gallero_sdk_core_payformscanner_PayFormRecogniser_recognizeJPEG(JNIEnv *env, jobject self, jbyteArray jpeg,
        jint width, jint height, jint orientation) {
    (void) env; (void) self; (void) jpeg; (void) width; (void) height; (void) orientation;
    return NULL;
}

/* ---- multiple objects ---- */

JNIEXPORT jobject JNICALL
Java_io_gallero_multipleobjectsscanner_DefaultMultipleObjectsDetector_detectNV21(JNIEnv *env, jobject self,
        jbyteArray nv21, jint width, jint height, jint orientation, jfloat min_ratio, jfloat max_ratio) {
    (void) self; (void) nv21; (void) width; (void) height; (void) orientation; (void) min_ratio; (void) max_ratio;
    return new_array_list(env);
}

JNIEXPORT jobject JNICALL
Java_io_gallero_multipleobjectsscanner_DefaultMultipleObjectsDetector_detectBitmap(JNIEnv *env, jobject self,
        jobject bitmap, jint orientation, jfloat min_ratio, jfloat max_ratio) {
    (void) self; (void) bitmap; (void) orientation; (void) min_ratio; (void) max_ratio;
    return new_array_list(env);
}

/* ---- NFC passport ---- */

JNIEXPORT jlong JNICALL
Java_io_gallero_nfcscanner_passport_InternalPassportNfcScanner_ctorNative(JNIEnv *env, jobject self,
        jstring passport_number, jstring birthdate, jstring expiry_date, jobject tag_interface) {
    (void) env; (void) self; (void) passport_number; (void) birthdate; (void) expiry_date; (void) tag_interface;
    return HANDLE;
}

JNIEXPORT void JNICALL
Java_io_gallero_nfcscanner_passport_InternalPassportNfcScanner_dtorNative(JNIEnv *env, jobject self, jlong ptr) {
    (void) env; (void) self; (void) ptr;
}

/* No data group is read: the callback gets PassportNfcData(null, null, null). */
JNIEXPORT void JNICALL
Java_io_gallero_nfcscanner_passport_InternalPassportNfcScanner_extractDataNative(JNIEnv *env, jobject self,
        jlong ptr, jobject callback) {
    (void) self; (void) ptr;
    jclass data_cls = (*env)->FindClass(env, "io/gallero/nfcscanner/passport/PassportNfcData");
    if (data_cls == NULL) {
        return;
    }
    jmethodID init = (*env)->GetMethodID(env, data_cls, "<init>",
            "([Lio/gallero/nfcscanner/passport/PassportNfcDg1DataItem;"
            "[Lio/gallero/nfcscanner/passport/PassportNfcDg2DataItem;Landroid/graphics/Bitmap;)V");
    if (init == NULL) {
        return;
    }
    jobject data = (*env)->NewObject(env, data_cls, init, NULL, NULL, NULL);
    jclass cb_cls = (*env)->GetObjectClass(env, callback);
    jmethodID on_success = (*env)->GetMethodID(env, cb_cls, "onSuccess",
            "(Lio/gallero/nfcscanner/passport/PassportNfcData;)V");
    if (on_success == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, callback, on_success, data);
}
