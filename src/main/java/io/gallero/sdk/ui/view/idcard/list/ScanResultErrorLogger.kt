/*
 * Error handler for the scan result subscription that only forwards the throwable to logException.
 */
package io.gallero.sdk.ui.view.idcard.list

import logging.Logger

internal class ScanResultErrorLogger(private val logger: Logger) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        logger.logException(e)
    }
}
