/*
 * Tests how SdkInitializer finds the licence key (from setLicenseKey, from stored preferences or
 * from the manifest meta-data) and how it switches the shared logger. Preferences are cleared
 * before each test and the logger is reset after it, so no key or logger carries into the next
 * test.
 */
package io.gallero.sdk

import android.os.Bundle
import android.preference.PreferenceManager
import license2.LicenseStatus
import logging.AndroidLogger
import logging.Log2
import logging.NoOpLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkInitializerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default shared preferences, which hold a key set on an initializer under
     * GALLERO_SDK_LICENSE_KEY.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun noStoredKey() {
        // commit writes at once, so the cleared state holds before the test body starts.
        preferences.edit().clear().commit()
    }

    @After
    fun loggingOff() {
        // Log2's logger is shared across tests, so the AndroidLogger set by the logging test would
        // otherwise stay for later ones.
        Log2.setLogger(NoOpLogger())
    }

    @Test
    fun withoutAKeyTheLicenceIsRefusedAsNotSet() {
        val info = SdkInitializer().initialize(app)

        assertEquals(LicenseStatus.StatusFailureNotSet, info.status)
        assertFalse(info.isValid)
    }

    @Test
    fun aKeySetOnTheInitializerIsInstalledAndRefused() {
        val info = SdkInitializer().setLicenseKey(app, "a key").initialize(app)

        // A key that is not a real licence comes back as corrupted, which shows it was installed
        // rather than ignored.
        assertEquals(LicenseStatus.StatusFailureCorrupted, info.status)
        assertFalse(info.isValid)
    }

    @Test
    fun aKeyStoredByAnEarlierInitializerIsRemovedWhenThisOneSetsNone() {
        SdkInitializer().setLicenseKey(app, "a key").initialize(app)

        // A second initializer with no key does not inherit the first one's stored key; it removes
        // it, so the status is not-set again.
        val info = SdkInitializer().initialize(app)

        assertEquals(LicenseStatus.StatusFailureNotSet, info.status)
        assertFalse(preferences.contains("GALLERO_SDK_LICENSE_KEY"))
    }

    @Test
    fun aKeyInTheManifestMetaDataIsReadWhenNoneWasSet() {
        // Robolectric's mutable package info lets the test put a key into the manifest meta-data;
        // the old bundle is restored in finally so other tests see the manifest unchanged.
        val applicationInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val manifestMetaData = applicationInfo.metaData
        applicationInfo.metaData = Bundle().apply { putString("GALLERO_SDK_LICENSE_KEY", "a manifest key") }
        try {
            val info = SdkInitializer().initialize(app)

            // Corrupted rather than not-set shows that the meta-data key was installed.
            assertEquals(LicenseStatus.StatusFailureCorrupted, info.status)
        } finally {
            applicationInfo.metaData = manifestMetaData
        }
    }

    @Test
    fun loggingOnWritesThroughAndroidLoggerAndOffThroughNoOpLogger() {
        // Each initialize replaces Log2's logger according to its flag, so the second call undoes
        // the first.
        SdkInitializer().setLogging(true).initialize(app)
        assertTrue(Log2.logger is AndroidLogger)

        SdkInitializer().setLogging(false).initialize(app)
        assertTrue(Log2.logger is NoOpLogger)
    }
}
