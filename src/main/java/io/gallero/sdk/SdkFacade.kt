/*
 * Hands out SDK services taken from one dependency-injection component kept in the companion
 * object. The first instance built creates that component from the application context and
 * requests the license manager. Later instances reuse the same component. Each getter asks the
 * component for its service again on every access.
 */
package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import app.di.AppContext
import app.di.GalleroComponent
import app.di.SdkComponent
import app.di.ScanModule
import app.di.ServiceModule
import license2.LicenseInfo

/**
 * Gives access to the SDK's components. The component is built once and shared by all instances.
 */
class SdkFacade(context: Context) {

    /**
     * Only the first construction builds the component; later ones, from any Activity or
     * Application, go straight to the shared one.
     */
    init {
        if (sdkComponent == null) {
            // The application context is used so the shared component never holds one Activity;
            // the cast requires that context to be an Application.
            val appContext = context.applicationContext as Application
            sdkComponent = GalleroComponent.builder()
                    .appContext(AppContext(appContext))
                    .sdkModule(ScanModule(appContext))
                    .serviceModule(ServiceModule())
                    .build()
        }
        // The license manager is requested here so it exists before any getter runs; the returned
        // object is not kept.
        sdkComponent!!.sapManager()
    }

    /**
     * Both secondary constructors only widen their argument to Context and delegate to the primary
     * constructor.
     */
    constructor(activity: Activity) : this(activity as Context)

    constructor(application: Application) : this(application as Context)

    val component: SdkComponent? get() = sdkComponent

    /**
     * Each getter can use !! because any constructed instance has already set the shared component
     * in init.
     */
    val frameProcessor get() = sdkComponent!!.barcodeDetector()

    val barcodeImageStorage get() = sdkComponent!!.barcodeImageStorage()

    val blobFactory get() = sdkComponent!!.blobLister()

    val blobManager get() = sdkComponent!!.blobManager()

    val blurEstimator get() = sdkComponent!!.blurEstimator()

    val documentTools get() = sdkComponent!!.documentStorage()

    val contourDetector get() = sdkComponent!!.contourDetector()

    val documentSettings get() = sdkComponent!!.pageStorageSettings

    val fileProcessor get() = sdkComponent!!.imageFileIOProcessor()

    val dataSource get() = sdkComponent!!.pageStorage()

    val imageProcessor get() = sdkComponent!!.imageProcessor()

    val licenseStatus2: LicenseInfo get() = sdkComponent!!.sapManager().licenseStatus

    val isLicenseActive2 get() = sdkComponent!!.sapManager().isLicenseActive

    val mrzScanner get() = sdkComponent!!.mrzScanner()

    val ocrEngine get() = sdkComponent!!.engine()

    val pageProcessor get() = sdkComponent!!.pageProcessor()

    val pageRecognizer get() = sdkComponent!!.documentPageProcessor()

    val pdfRenderer get() = sdkComponent!!.pdfRenderer()

    val fileIoHandler get() = sdkComponent!!.fileIoHandler()

    companion object {
        // Shared by all instances for the life of the process; it is set once in init and never
        // cleared here.
        private var sdkComponent: SdkComponent? = null
    }
}
