/*
 * Sends each error to the Timber log and also reports it to Crashlytics as a non-fatal exception.
 */
package com.dravator.wakeuplight.util

import com.crashlytics.android.Crashlytics
import timber.log.Timber

object ErrorLogger {
    fun log(exception: Throwable, message: String? = null) {
        Timber.e(exception, message)
        Crashlytics.logException(exception)
    }
}
