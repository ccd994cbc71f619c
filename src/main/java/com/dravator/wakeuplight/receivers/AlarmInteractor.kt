/*
 * Handles a fired alarm broadcast, using the alarm, main time and skip flag read from the intent
 * extras. A trigger that arrives while an alarm is already going off is ignored. If a pre-alarm is
 * due but not allowed, the alarm is only rescheduled. Otherwise the alarm is logged, a wake lock
 * is acquired and the alarm service is started, and then all alarms are rescheduled.
 */
package com.dravator.wakeuplight.receivers

import android.content.Context
import android.content.Intent
import timber.log.Timber
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.objects.AlarmStateHolder
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.ui.alarm.AlarmAnalytics
import com.dravator.wakeuplight.ui.alarm.AlarmService
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.Clock
import javax.inject.Inject

class AlarmInteractor @Inject constructor(
        private val context: Context,
        private val alarmsManager: AlarmsManager,
        private val alarmHelper: AlarmDefaults,
        private val alarmStateHolder: AlarmStateHolder,
        private val alarmAnalytics: AlarmAnalytics,
        private val timeProvider: Clock
) {

    fun handleAlarmIntent(intent: Intent) {
        // Returning early means a second trigger during a ringing alarm neither starts another
        // service nor reschedules anything.
        if (alarmStateHolder.isAlarmGoingOff()) {
            return
        }
        // Both branches below rely only on these three extras, so the intent must carry them.
        val params = AlarmIntents.getAlarmExtras(intent)
        val alarm = params.alarm
        val mainAlarmTime = params.mainAlarmTime
        val hasSkipPreAlarm = params.skipPreAlarm

        // When the extras do not skip the pre-alarm but low battery forbids it, the alarm is only
        // rescheduled to its main time (third argument true) and the service is not started.
        if (!hasSkipPreAlarm && !alarmHelper.isPreAlarmAllowed()) {
            Timber.d("Rescheduling alarm without pre alarm")
            alarmsManager.scheduleAlarm(alarm, mainAlarmTime, true)
        } else {
            alarmAnalytics.logAlarmReceived(alarm, mainAlarmTime, hasSkipPreAlarm)
            // The wake lock is acquired before the service start, in this order, within the same
            // receiver call.
            alarmStateHolder.acquireAlarmWakeLock()
            AlarmService.start(context, alarm, mainAlarmTime, hasSkipPreAlarm, false, timeProvider.now())
            alarmsManager.rescheduleAll()
            Timber.d("alarm triggered $intent")
        }
    }
}
