/*
 * Checks that Log2's global logger sends each level to logcat through AndroidLogger and drops
 * everything once NoOpLogger replaces it, reading the output back through Robolectric's ShadowLog.
 * The logger is shared static state, so the After hook sets NoOpLogger again before the next test.
 */
package logging

import android.util.Log as AndroidLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AndroidLoggerTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun loggingOff() {
        Log2.setLogger(NoOpLogger())
    }

    @Test
    fun loggingOnWritesEveryLevelToLogcat() {
        Log2.setLogger(AndroidLogger(app))
        val error = IllegalStateException("boom")

        // the forms the SDK's classes use to reach the current logger
        log().logError("GalleroTest", "an error")
        Log2.logger.logWarning("GalleroTest", "a warning")
        Log2.getLogger().logDebug("GalleroTest", "a debug line")
        Log2.logger().logException(error)
        log().flush()

        // Only the three tagged calls land under this tag, and they appear in call order.
        assertEquals(
            listOf(AndroidLog.ERROR to "an error", AndroidLog.WARN to "a warning", AndroidLog.DEBUG to "a debug line"),
            ShadowLog.getLogsForTag("GalleroTest").map { it.type to it.msg }
        )
        // logException takes no tag; its entry is expected under the app's package name at ERROR
        // level, carrying the same Throwable instance.
        val exception = ShadowLog.getLogsForTag(app.packageName).single()
        assertEquals(AndroidLog.ERROR, exception.type)
        assertSame(error, exception.throwable)
    }

    @Test
    fun loggingOffDiscardsEverything() {
        Log2.setLogger(AndroidLogger(app))
        // Replacing AndroidLogger must switch every access form over to the new logger.
        Log2.setLogger(NoOpLogger())

        log().logError("GalleroTest", "an error")
        Log2.getLogger().logWarning("GalleroTest", "a warning")
        Log2.logger.logException(IllegalStateException("boom"))

        assertTrue(ShadowLog.getLogsForTag("GalleroTest").isEmpty())
        assertTrue(ShadowLog.getLogsForTag(app.packageName).isEmpty())
    }
}
