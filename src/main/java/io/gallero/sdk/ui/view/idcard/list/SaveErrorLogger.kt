/*
 * Error handler for the image save that forwards the throwable to logException.
 */
package io.gallero.sdk.ui.view.idcard.list

import logging.Logger

internal class SaveErrorLogger(private val logger: Logger) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        logger.logException(e)
    }
}
