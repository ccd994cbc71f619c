package com.dravator.wakeuplight.util

import io.reactivex.functions.Consumer

internal object DefaultErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logError(e)
    }

    /**
     * Only logs the error; unlike ErrorLogger, nothing goes to Crashlytics.
     */
    private fun logError(e: Throwable) {
        b.a.a_2.a(e, "Default rx onError")
    }
}
