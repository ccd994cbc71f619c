/*
 * Tests that the platform AlarmManager alarm is set for the earliest enabled stored alarm after
 * the boot, package-replaced and time-zone broadcasts, and after AlarmSchedulingWorker runs. Each
 * test stores three alarms through RingSupport and then cancels the platform alarm, so any alarm
 * found afterwards came from the step under test. assertPlatformAlarmFor checks both the trigger
 * time and the alarm id carried in the broadcast intent.
 */
package com.dravator.wakeuplight.ringing

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dravator.wakeuplight.eventually
import com.dravator.wakeuplight.app
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.idle
import com.dravator.wakeuplight.receivers.AlarmReceiver
import com.dravator.wakeuplight.services.AlarmSchedulingWorker
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.toTimestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

/** Job 15: the platform alarm is set again for the earliest enabled alarm. */
@RunWith(RobolectricTestRunner::class)
class SchedulingTest {

    private fun clearPlatformAlarm() {
        (app().getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(eventually { platformAlarm()!! }.operation!!)
        assertNull(platformAlarm())
    }

    private fun assertPlatformAlarmFor(alarm: Alarm) {
        // The trigger time must equal the alarm's next occurrence as epoch milliseconds.
        assertEquals(alarm.nextAlarmTime(LocalDateTime.now()).toTimestamp(), platformAlarm()!!.triggerAtMs)
        // The alarm extras in the broadcast intent must name the same alarm.
        assertEquals(alarm.id, AlarmIntents.getAlarmExtras(platformAlarmIntent()).alarm.id)
    }

    /**
     * The alarms lie 3 h, 2 h and 1 h ahead, and the 1 h one is disabled; the expected result is
     * the 2 h alarm, so choosing the 1 h one would show that disabled alarms are not skipped.
     */
    private fun storeThree(): Alarm {
        val now = LocalDateTime.now()
        storeAlarm(Alarm(alarmTime = now.plusHours(3).toLocalTime()))
        val earliest = storeAlarm(Alarm(alarmTime = now.plusHours(2).toLocalTime()))
        storeAlarm(Alarm(alarmTime = now.plusHours(1).toLocalTime(), isEnabled = false))
        return earliest
    }

    @Test
    fun bootUpdateAndTimeZoneChangeRescheduleTheEarliestEnabledAlarm() {
        val earliest = storeThree()
        // The platform alarm is cleared before each broadcast, so each action must set it again on
        // its own.
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_TIMEZONE_CHANGED)) {
            clearPlatformAlarm()
            // setClass makes the broadcast explicit, delivered to AlarmReceiver.
            afterScheduling { app().sendBroadcast(Intent(action).setClass(app(), AlarmReceiver::class.java)) }
            eventually { assertPlatformAlarmFor(earliest) }
        }
    }

    @Test
    fun schedulingWorkerSetsThePlatformAlarmAgain() {
        val earliest = storeThree()
        clearPlatformAlarm()
        val workManager = WorkManager.getInstance(app())
        // Enqueued directly rather than as the unique work that awaitWorker watches, so the test
        // tracks it by its own id.
        val request = OneTimeWorkRequest.Builder(AlarmSchedulingWorker::class.java).build()
        workManager.enqueue(request)
        fun state() = workManager.getWorkInfoById(request.id).get()!!.state
        // Up to 100 idle rounds; the next assertion fails if the work is still unfinished or did
        // not succeed.
        for (i in 0 until 100) if (state().isFinished) break else idle(1)
        assertEquals(WorkInfo.State.SUCCEEDED, state())
        assertPlatformAlarmFor(earliest)
    }
}
