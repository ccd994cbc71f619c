package com.dravator.wakeuplight.util

import com.crashlytics.android.Crashlytics

object ErrorLogger {
    /**
     * Only the first call receives the message; Crashlytics gets just the exception.
     */
    fun log(exception: Throwable, message: String? = null) {
        b.a.a_2.a(exception, message)
        Crashlytics.logException(exception)
    }
}
