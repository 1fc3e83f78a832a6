/*
 * Error handler for the scan-ready subscription that only forwards the throwable to logException.
 */
package io.gallero.sdk.ui.view.idcard.list

import logging.Logger

internal class ScanReadyErrorLogger(private val logger: Logger) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        logger.logException(e)
    }
}
