/*
 * Helpers that every test shares, to reach the app's objects and to wait for its asynchronous
 * work. Tests store alarms with saveAlarm, wait with idle or retry their assertions with
 * eventually, and read back what was written with storedAlarms. These all go through
 * alarmsManager, so they act on the same graph the running app uses.
 */
package com.dravator.wakeuplight

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.receivers.AlarmReceiver
import com.dravator.wakeuplight.scheduling.AlarmsManager
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: the app that Robolectric created from the manifest, and its own graph's objects. */
fun app(): App = RuntimeEnvironment.getApplication() as App

/** Lets the app's background work (Rx io threads, Room) finish and runs what it posts to the main thread. */
fun idle(rounds: Int = 10) = repeat(rounds) {
    // Runs what is already queued, gives other threads 30 ms to work, then runs what they posted
    // in the meantime; ten rounds wait at least 300 ms.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(30)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The AlarmsManager of the app's own graph, reached the way the platform reaches it: through an injected receiver. */
fun alarmsManager(): AlarmsManager = AlarmReceiver().also { App.getComponent().inject(it) }.alarmsManager

/** Stores the alarm through the app's AlarmsManager and waits until it is saved. */
fun saveAlarm(alarm: Alarm): Alarm {
    alarmsManager().saveAlarm(alarm)
    idle()
    return alarm
}

/**
 * Subscribes on an io thread and blocks the caller until the whole list arrives.
 */
fun storedAlarms(): List<Alarm> = alarmsManager().alarms.subscribeOn(Schedulers.io()).blockingGet()

/** Retries [check] while the app's background work goes on, for at most five seconds. */
fun <T> eventually(check: () -> T): T {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        try {
            return check()
        } catch (e: Throwable) {
            // Reads as (neither an AssertionError nor a RuntimeException) or past the deadline.
            // Any other error, or any failure after five seconds, escapes at once; otherwise one
            // idle round passes and check runs again.
            if (e !is AssertionError && e !is RuntimeException || System.currentTimeMillis() > end) throw e
            idle(1)
        }
    }
}
