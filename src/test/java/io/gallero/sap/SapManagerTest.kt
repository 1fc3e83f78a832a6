/*
 * Tests what the licence manager reports without a key and with a key it refuses, and what it
 * tells its error listener when a feature is checked. Each test builds its own SapManager, so a
 * key installed in one test cannot reach another.
 */
package io.gallero.sap

import org.robolectric.RuntimeEnvironment
import license2.LicenseStatus
import license2.SdkFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SapManagerTest {

    init {
        // Loads the jpgt native library in the constructor, so it is present before any test body
        // builds a SapManager.
        System.loadLibrary("jpgt")
    }

    @Test
    fun withoutKeyTheLicenceIsNotSet() {
        val info = SapManager().licenseStatus
        assertEquals(LicenseStatus.StatusFailureNotSet, info.status)
        assertFalse(info.isValid)
        assertNull(info.expirationDate)
    }

    @Test
    fun anInstalledKeyIsRefusedAsCorrupted() {
        val manager = SapManager()
        // Any string that is not a real licence is reported as corrupted rather than as not set.
        manager.install(RuntimeEnvironment.getApplication(), "any key")
        assertEquals(LicenseStatus.StatusFailureCorrupted, manager.licenseStatus.status)
        assertFalse(manager.isLicenseActive)
    }

    @Test
    fun aFeatureCheckFailsAndTellsTheListenerOnTheMainThread() {
        val manager = SapManager()
        val heard = mutableListOf<Pair<LicenseStatus, SdkFeature>>()
        var thread: Thread? = null
        manager.setLicenceErrorHandler { status, feature ->
            heard += status to feature
            thread = Thread.currentThread()
        }
        // Any feature except NoSdkFeature will do; the first in declaration order is taken.
        val feature = SdkFeature.values().first { it != SdkFeature.NoSdkFeature }
        assertFalse(manager.checkLicenseStatus(feature))
        // The check returns false at once, but the listener runs only once the main looper runs,
        // so the recorded calls are compared after idling.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(LicenseStatus.StatusFailureNotSet to feature), heard)
        assertSame(android.os.Looper.getMainLooper().thread, thread)
    }
}
