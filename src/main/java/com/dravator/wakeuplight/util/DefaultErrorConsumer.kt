/*
 * Serves as a fallback Rx error handler that only writes the throwable to the Timber error log
 * with a fixed message.
 */
package com.dravator.wakeuplight.util

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object DefaultErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        Timber.e(e, "Default rx onError")
    }
}
