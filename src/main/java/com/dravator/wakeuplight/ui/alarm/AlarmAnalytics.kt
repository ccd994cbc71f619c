/*
 * Sends alarm lifecycle events with timing data to Analytics. Start delays are measured from the
 * expected start, which is the main alarm time minus the pre-alarm interval unless the pre-alarm
 * is skipped. logAlarmStarted records when the alarm began, and logStopped and logSnoozed measure
 * their durations from that moment. Apart from logAlarmReceived, every event is dropped while the
 * state holder reports a preview.
 */
package com.dravator.wakeuplight.ui.alarm

import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.minDate
import com.dravator.wakeuplight.helpers.Analytics
import com.dravator.wakeuplight.objects.AlarmStateHolder
import javax.inject.Inject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

class AlarmAnalytics @Inject constructor(
    private val analyticsHelper: Analytics,
    private val timeProvider: Clock,
    private val alarmStateHolder: AlarmStateHolder
) {

    /**
     * Holds minDate until logAlarmStarted records a real start time.
     */
    private var lastAlarmTime = minDate
    fun logAlarmReceived(alarm: Alarm, mainAlarmTime: LocalDateTime, skipPreAlarm: Boolean) {
        // Example: main time 07:00 with a 30-minute pre-alarm gives an expected time of 06:30, so
        // a receipt at 06:30:05 gives a delay of 5 seconds.
        val alarmTime = if (skipPreAlarm) mainAlarmTime else mainAlarmTime.minus(alarm.preAlarmIntervalMs().toLong(), ChronoUnit.MILLIS)
        // Positive when the event comes after the expected time and negative when it comes before.
        val delay = alarmTime.until(timeProvider.now(), ChronoUnit.SECONDS)
        analyticsHelper.logEvent("alarm_received", mapOf("delay" to analyticsHelper.formatIntervalRange(delay), "delay_sec" to delay))
    }

    fun logAlarmStarted(alarmIntentParams: AlarmIntentParams) {
        if (alarmStateHolder.isPreview()) return
        logStarted(alarmIntentParams)
        // Stored after the event is sent, and used as the start for the durations of later stop
        // and snooze events.
        lastAlarmTime = timeProvider.now()
    }

    private fun logStarted(intentParams: AlarmIntentParams) {
        val expectedTime = if (intentParams.skipPreAlarm) intentParams.mainAlarmTime else
            intentParams.mainAlarmTime.minus(intentParams.alarm.preAlarmIntervalMs().toLong(), ChronoUnit.MILLIS)
        val delay = expectedTime.until(timeProvider.now(), ChronoUnit.SECONDS)
        val delayAfterReceived = intentParams.alarmReceivedTime.until(timeProvider.now(), ChronoUnit.SECONDS)
        val params = mapOf("delay" to analyticsHelper.formatIntervalRange(delay), "delay_sec" to delay,
            "delay_since_received" to analyticsHelper.formatIntervalRange(delayAfterReceived), "delay_since_received_sec" to delayAfterReceived)
        analyticsHelper.logEvent("alarm_started", params)
    }

    /**
     * The caller supplies the duration, which is reported both raw and as a formatted range.
     */
    fun logAutomaticallyStopped(duration: Long) {
        if (alarmStateHolder.isPreview()) return
        analyticsHelper.logEvent("alarm_stopped_automatically", mapOf("seconds_since_main" to duration, "seconds_since_main_text" to analyticsHelper.formatIntervalRange(duration)))
    }

    fun logStopped() {
        if (alarmStateHolder.isPreview()) return
        logDuration("alarm_stopped")
    }

    fun logSnoozed() {
        if (alarmStateHolder.isPreview()) return
        logDuration("alarm_snoozed")
    }

    private fun logDuration(action: String) {
        val duration = lastAlarmTime.until(timeProvider.now(), ChronoUnit.SECONDS)
        analyticsHelper.logEvent(action, mapOf("duration_seconds" to duration, "duration_seconds_text" to analyticsHelper.formatIntervalRange(duration)))
    }

}
