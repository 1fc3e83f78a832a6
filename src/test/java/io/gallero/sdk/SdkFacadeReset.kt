package io.gallero.sdk

/**
 * SdkFacade builds its component once per process, from the first Application it sees; tests run
 * in one JVM with a new Application each, so a test that goes through SdkFacade forgets the last
 * test's component first.
 */
fun resetSdkFacade() {
    SdkFacade::class.java.getDeclaredField("sdkComponent").apply { isAccessible = true }.set(null, null)
}
