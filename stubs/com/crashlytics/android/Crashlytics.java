// Stand-in for Crashlytics: no crash-report service can be reached here, so exceptions and
// messages are only written to the log through Timber.
package com.crashlytics.android;

import timber.log.Timber;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        // The real logException records a non-fatal report for upload.
        Timber.e(throwable, "Crashlytics.logException");
    }

    public static void log(String message) {
        Timber.i("Crashlytics.log: %s", message);
    }
}
