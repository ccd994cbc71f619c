/*
 * Stores alarms through AlarmDao and keeps a single platform alarm set for the enabled alarm that
 * fires soonest. saveAlarm, deleteAlarm and toggleSkip write on the io scheduler, then post an
 * event and call scheduleNext from that io thread. scheduleNext reads every alarm synchronously
 * and picks the earliest next time. It either records that time in Preferences and sets the
 * platform alarm through PlatformHelper, or clears Preferences and cancels the alarm, and then
 * posts NextAlarmUpdatedEvent. rescheduleAll repeats that in the background and also enqueues
 * AlarmSchedulingWorker as unique work.
 */
package com.dravator.wakeuplight.scheduling

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.events.AlarmDeletedEvent
import com.dravator.wakeuplight.events.AlarmEvent
import com.dravator.wakeuplight.events.EventBusHelper
import com.dravator.wakeuplight.events.NextAlarmUpdatedEvent
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.database.AlarmDao
import com.dravator.wakeuplight.helpers.AlarmIntentFactory
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.services.AlarmSchedulingWorker
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.RxHandlers
import com.dravator.wakeuplight.util.toTimestamp

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

import timber.log.Timber

@Singleton
class AlarmsManager @Inject constructor(
    private val context: Context,
    private val alarmDao: AlarmDao,
    private val timeProvider: Clock,
    private val alarmManager: AlarmManager,
    private val preferences: Preferences,
    private val workManager: WorkManager,
    private val schedulers: SchedulersProvider,
    private val platformHelper: PlatformHelper,
    private val intentFactory: AlarmIntentFactory,
    private val eventBus: EventBusHelper
) {

    /**
     * Runs a fresh DAO query on each access, and nothing is cached here.
     */
    val alarms: Single<List<Alarm>>
        get() = alarmDao.allAlarms()

    fun getAlarm(id: Long): Single<Alarm> {
        return alarmDao.getAlarm(id)
    }

    /**
     * Flips the skip state in place on the given object, then persists it, which also reschedules.
     */
    fun toggleSkip(alarm: Alarm) {
        if (alarm.isSkippingNextAlarm(timeProvider.now())) {
            alarm.doNotSkipNextAlarm()
        } else {
            alarm.skipNextAlarm(timeProvider.now())
        }
        saveAlarm(alarm)
    }

    @SuppressLint("CheckResult")
    fun deleteAlarm(alarm: Alarm) {
        // Runs on the io scheduler, so the completion callback and the synchronous scheduleNext
        // stay off the main thread; if the delete fails, neither the event nor the rescheduling
        // happens.
        alarmDao.deleteAlarm(alarm).subscribeOn(schedulers.ioScheduler).subscribe({
            eventBus.post(AlarmDeletedEvent(alarm))
            scheduleNext()
        }, RxHandlers.defaultErrorConsumer())
    }

    @SuppressLint("CheckResult")
    fun saveAlarm(alarm: Alarm) {
        // isNewAlarm picks insert or update, and either request is deferred until it is subscribed
        // below.
        val request = if (alarm.isNewAlarm) alarmDao.insertAlarm(alarm) else alarmDao.updateAlarm(alarm)

        request
            .subscribeOn(schedulers.ioScheduler)
            .subscribe({
                eventBus.post(AlarmEvent(alarm))
                scheduleNext()
            }, RxHandlers.defaultErrorConsumer())
    }

    @SuppressLint("CheckResult")
    fun rescheduleAll() {
        // fromCallable moves the synchronous scheduleNext onto the io scheduler.
        Completable
            .fromCallable { scheduleNext() }
            .subscribeOn(schedulers.ioScheduler)
            .subscribe(RxHandlers.emptyAction(), RxHandlers.defaultErrorConsumer())
        // also schedule worker
        val workRequest = OneTimeWorkRequest.Builder(AlarmSchedulingWorker::class.java).build()
        // KEEP leaves an already pending or running worker with this name in place and drops this
        // request.
        workManager.enqueueUniqueWork(AlarmSchedulingWorker.workerTag, ExistingWorkPolicy.KEEP, workRequest)
    }

    /**
     * Reads all alarms synchronously, so it must run off the main thread. Runs one at a time, so a
     * run that read the alarms before a save cannot undo the platform alarm set after that save.
     */
    @Synchronized
    fun scheduleNext() {
        val now = timeProvider.now()
        val nextAlarm = findNextAlarm(now)
        if (nextAlarm == null) {
            cancelAlarm()
        } else {
            // A snoozed alarm with the skip-after-snooze flag sets skipPreAlarm, so its main alarm
            // time equals its trigger time.
            val skipPreAlarm = nextAlarm.isSnoozed(now) && nextAlarm.isSkipPreAlarmAfterSnooze
            scheduleAlarm(nextAlarm, nextAlarm.nextAlarmTime(now), skipPreAlarm)
        }
        eventBus.post(NextAlarmUpdatedEvent())
    }

    private fun findNextAlarm(now: LocalDateTime): Alarm? {
        // Disabled alarms are left out, minByOrNull yields null when none is enabled, and for
        // equal times it keeps the first in DAO order. Example: enabled alarms at 07:00 and 06:30
        // plus a disabled one at 06:00 pick 06:30.
        return alarmDao.allAlarmsSync().filter { it.isEnabled }.minByOrNull { it.nextAlarmTime(now) }
    }

    private fun cancelAlarm() {
        Timber.d("Canceled alarms")
        preferences.clearNextAlarm()

        val alarmReceiverIntent = intentFactory.createAlarmReceiverIntent(context)
        // AlarmManager.cancel drops an alarm whose PendingIntent matches this one by request code
        // and intent filter-matching, with extras ignored, so this relies on matching the intent
        // built in scheduleAlarm.
        val alarmIntent = intentFactory.createBroadcastPendingIntent(0, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        alarmManager.cancel(alarmIntent)
    }

    /**
     * Also callable directly, and then it runs without the lock that scheduleNext takes.
     */
    fun scheduleAlarm(nextAlarm: Alarm, nextAlarmTime: LocalDateTime, skipPreAlarm: Boolean) {
        // The stored id and time are the pre-alarm start, before the interval is added.
        preferences.setNextAlarm(nextAlarm.id, nextAlarmTime)
        // The main alarm follows after the pre-alarm interval. Example: nextAlarmTime 06:30 with
        // preAlarmIntervalMs 1,800,000 gives 07:00, and with skipPreAlarm both times are 06:30.
        val mainAlarmTime = if (skipPreAlarm) nextAlarmTime
        else nextAlarmTime.plus(nextAlarm.preAlarmIntervalMs(), ChronoUnit.MILLIS)
        Timber.d("Next alarm set for $nextAlarmTime, with main alarm time at $mainAlarmTime")
        val alarmReceiverIntent = intentFactory.createAlarmIntent(context, nextAlarm, mainAlarmTime, skipPreAlarm)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, and setting a matching PendingIntent again replaces the earlier platform alarm
        // instead of adding one.
        val pendingIntent = intentFactory.createBroadcastPendingIntent(0, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The platform fires at the pre-alarm start, not at mainAlarmTime.
        val triggerTimeMs = nextAlarmTime.toTimestamp()
        val showIntent = alarmListIntent()

        platformHelper.setAlarm(triggerTimeMs, showIntent, pendingIntent)
    }

    /**
     * Handed to setAlarm as the show intent, which opens the alarm list.
     */
    private fun alarmListIntent(): PendingIntent {
        val activityIntent = intentFactory.createAlarmListIntent()
        return intentFactory.createActivityPendingIntent(0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

}
