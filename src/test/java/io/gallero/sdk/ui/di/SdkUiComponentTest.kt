/*
 * Checks the Dagger wiring between the SDK's component and the UI component built on it.
 * HostActivity builds the UI component from the SdkFacade's component and offers it through
 * HasComponent. One test reads the provisions off that component and compares them with the SDK's.
 * The other adds a screen fragment to the host and checks that its presenter was injected. The SDK
 * facade is reset and initialised again before each test, so each test starts with a new SDK
 * component.
 */
package io.gallero.sdk.ui.di

import android.os.Bundle
import android.os.Looper
import app.di.SdkComponent
import io.gallero.sdk.R
import io.gallero.sdk.SdkFacade
import io.gallero.sdk.SdkInitializer
import io.gallero.sdk.resetSdkFacade
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.edit.EditPolygonFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A screen host as the screens' activities are: it builds the UI component from the SDK's
 * component, and its fragments build their own components from it.
 */
class HostActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Being lazy, the component is built once on first use, and the same instance is returned
     * afterwards to the host and its fragments.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule()).sdkComponent(SdkFacade(application).component).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before the activity creates its
        // views.
        setTheme(R.style.GalleroSdkTheme)
        super.onCreate(savedInstanceState)
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent
}

@RunWith(RobolectricTestRunner::class)
class SdkUiComponentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initializeSdk() {
        // The reset clears SDK state left by an earlier test, so initialisation runs from the
        // start.
        resetSdkFacade()
        SdkInitializer().initialize(app)
    }

    @Test
    fun theUiComponentHandsOutTheSdkObjectsUnderItsOwnNamesAndAddsTheSchedulers() {
        val host = Robolectric.buildActivity(HostActivity::class.java).create().get()
        val ui = host.getComponent()
        val sdk: SdkComponent = SdkFacade(app).component!!

        // The names differ between the two components; each must reach the matching SDK object.
        assertSame(app, ui.provideApplication())
        assertSame(sdk.provideContext(), ui.provideContext())
        // Only classes are compared, not instances, so these checks hold whether or not a
        // provision returns a new object on each call.
        assertEquals(sdk.barcodeImageStorage().javaClass, ui.barcodeFileStorage().javaClass)
        assertEquals(sdk.hicScanner().javaClass, ui.ehicScanner().javaClass)
        assertEquals(sdk.imageFileIOProcessor().javaClass, ui.fileIOProcessor().javaClass)
        assertEquals(sdk.bitmapIO().javaClass, ui.imageFileIOProcessor().javaClass)
        assertEquals(sdk.pageImages().javaClass, ui.pageFileStorage().javaClass)
        assertEquals(sdk.documentPageProcessor().javaClass, ui.pageStorageProcessor().javaClass)
        assertEquals(sdk.documentStorage().javaClass, ui.provideCleaner().javaClass)
        assertEquals(sdk.draftPagesRepository().javaClass, ui.draftPagesRepository().javaClass)
        // The remaining provisions are only checked for being non-null.
        listOf(
            ui.blobManager(), ui.contourDetector(), ui.genericTextRecognizer(), ui.idCardFileStorage(),
            ui.idCardScanner(), ui.imageProcessor(), ui.licensePlateScanner(), ui.mrzScanner(),
            ui.multipleObjectsDetector(), ui.nfcPassportFileStorage(), ui.pageProcessor(), ui.pageStorage(),
            ui.pageStorageSettings(), ui.passportNfcScanner()
        ).forEach { assertNotNull(it) }

        assertSame(AndroidSchedulers.mainThread(), ui.provideUiScheduler())
        // Background work must run on a scheduler other than the main thread's.
        assertNotSame(AndroidSchedulers.mainThread(), ui.provideBackgroundTaskScheduler())
    }

    @Test
    fun aScreenFragmentBuildsItsComponentFromTheHostAndGetsItsPresenterInjected() {
        val host = Robolectric.buildActivity(HostActivity::class.java).create().get()
        val fragment = EditPolygonFragment()

        // The host stays CREATED, so the fragment runs onCreate (where it injects) but makes no view.
        host.supportFragmentManager.beginTransaction().add(fragment, "edit").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // NavigatorModule hands the presenter the fragment's own navigator.
        assertSame(fragment.getNavigator(), fragment.editPolygonPresenter.navigator)
    }
}
