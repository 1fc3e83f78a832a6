package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import app.di.AppContext
import app.di.GalleroComponent
import app.di.SdkComponent
import app.di.SdkModule
import app.di.ServiceModule
import license2.LicenseInfo

/**
 * Gives access to the SDK's components. The component is built once and shared by all instances.
 */
class SdkFacade(context: Context) {

    init {
        // The component is built only by the first instance in the process. Contexts passed to
        // later instances are ignored.
        if (sdkComponent == null) {
            val appContext = context.applicationContext as Application
            sdkComponent = GalleroComponent.builder()
                    .appContext(AppContext(appContext))
                    .sdkModule(SdkModule(appContext))
                    .serviceModule(ServiceModule())
                    .build()
        }
        // Asks the component for the license manager at construction and discards the result.
        sdkComponent!!.sapManager()
    }

    constructor(activity: Activity) : this(activity as Context)

    constructor(application: Application) : this(application as Context)

    /**
     * This is null until the first SdkFacade is constructed, and non-null after that.
     */
    val component: SdkComponent? get() = sdkComponent

    val barcodeFrameProcessor get() = sdkComponent!!.frameProcessor()

    val barcodeImageStorage get() = sdkComponent!!.imageStorage()

    val blobFactory get() = sdkComponent!!.blobFactory()

    val blobManager get() = sdkComponent!!.blobManager()

    val blurEstimator get() = sdkComponent!!.blurEstimator()

    val documentTools get() = sdkComponent!!.documentTools()

    val contourDetector get() = sdkComponent!!.contourDetector()

    val documentSettings get() = sdkComponent!!.documentSettings()

    val fileProcessor get() = sdkComponent!!.fileProcessor()

    val dataSource get() = sdkComponent!!.dataSource()

    val imageProcessor get() = sdkComponent!!.imageProcessor()

    val licenseStatus2: LicenseInfo get() = sdkComponent!!.sapManager().licenseStatus

    val isLicenseActive2 get() = sdkComponent!!.sapManager().isLicenseActive

    val mrzScanner get() = sdkComponent!!.mrzScanner()

    val ocrEngine get() = sdkComponent!!.ocrEngine()

    val pageProcessor get() = sdkComponent!!.pageProcessor()

    val pageRecognizer get() = sdkComponent!!.pageRecognizer()

    val pdfRenderer get() = sdkComponent!!.pdfRenderer()

    val fileIoHandler get() = sdkComponent!!.fileIoHandler()

    companion object {
        // This is shared by all instances and kept for the life of the process.
        private var sdkComponent: SdkComponent? = null
    }
}
