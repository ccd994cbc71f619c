/*
 * Holds the state of the alarm that is currently ringing, shared app-wide as a singleton.
 * alarmStarted stores the alarm details and emits true, and alarmStopped emits false. Observers
 * follow the flag through a BehaviorSubject, which replays the latest value to new subscribers. A
 * partial wake lock is held from start to stop so the CPU keeps running while the alarm is active.
 */
package com.dravator.wakeuplight.objects

import android.annotation.SuppressLint
import android.os.PowerManager
import com.dravator.wakeuplight.database.Alarm
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.LocalDateTime

@Singleton
class AlarmStateHolder @Inject constructor(powerManager: PowerManager) {

    /**
     * Starts as false, so value is never null and the non-null assertion in isAlarmGoingOff holds.
     */
    private val isAlarmGoingOffSubject = BehaviorSubject.createDefault(false)
    @Volatile private lateinit var alarm: Alarm
    @Volatile private lateinit var mainAlarmTime: LocalDateTime
    @Volatile private var skipPreAlarm: Boolean = false
    @Volatile private var isPreview: Boolean = false
    private val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.dravator.wakeuplight:AlarmWakeLock")

    /**
     * Fields are written before true is emitted, so a subscriber reacting to true can read alarm()
     * and the other getters.
     */
    fun alarmStarted(alarm: Alarm, mainAlarmTime: LocalDateTime, skipPreAlarm: Boolean, isPreview: Boolean) {
        acquireAlarmWakeLock()
        this.alarm = alarm
        this.mainAlarmTime = mainAlarmTime
        this.skipPreAlarm = skipPreAlarm
        this.isPreview = isPreview
        isAlarmGoingOffSubject.onNext(true)
    }

    fun alarmStopped() {
        isAlarmGoingOffSubject.onNext(false)
        releaseAlarmWakeLock()
    }

    @SuppressLint("WakelockTimeout")
    fun acquireAlarmWakeLock() {
        if (!wakeLock.isHeld) {
            wakeLock.acquire()
        }
    }

    private fun releaseAlarmWakeLock() {
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    /**
     * Only this getter checks the ringing flag. The others return the values of the last start,
     * even after a stop, and the lateinit fields throw if no alarm has started yet.
     */
    fun alarm(): Alarm {
        if (!isAlarmGoingOff())
            throw IllegalStateException("No active alarm")
        return alarm
    }

    fun mainAlarmTime(): LocalDateTime {
        return mainAlarmTime
    }

    fun skipPreAlarm(): Boolean {
        return skipPreAlarm
    }

    fun isPreview(): Boolean {
        return isPreview
    }

    fun isAlarmGoingOff(): Boolean {
        return isAlarmGoingOffSubject.value!!
    }

    fun isAlarmGoingOffObservable(): Observable<Boolean> {
        return isAlarmGoingOffSubject
    }
}
