/*
 * Stores one alarm as a Room row and works out when it next starts. nextAlarmTime builds on
 * nextAlarmTimeNoSkipping, which returns the snooze time or today's alarm time minus the lead from
 * preAlarmIntervalMs, moved to the next day if already past. It then applies skipUntilTime, and
 * accountForWeekDaysIfRepeatAlarm applies the weekday set. skipNextAlarm, snoozeUntil and their
 * resets change only fields in memory, which this calculation reads back. Some setters change
 * other fields: setting a color clears the image, and replacing a track list resets its index.
 * Track indices only grow and are wrapped with a modulo when read.
 */
package com.dravator.wakeuplight.database

import android.net.Uri
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.util.minDate
import com.dravator.wakeuplight.util.roundToMinutes
import java.io.File
import java.util.concurrent.TimeUnit
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * alarmTime, screenLightColor, preAlarmSounds and alarmSounds are plain constructor parameters
 * that back the properties with custom setters below. Their initializers store the value directly
 * without running those setters, so an image or sound index passed in alongside them is kept at
 * construction.
 */
@Entity(tableName = "alarms")
class Alarm(
        @ColumnInfo(name = "id") @PrimaryKey(autoGenerate = true) var id: Long = 0,
        @ColumnInfo(name = "enabled") var isEnabled: Boolean = true,
        @ColumnInfo(name = "description") var description: String? = null,
        alarmTime: LocalTime = LocalTime.now(),
        @ColumnInfo(name = "week_days") var weekDays: Set<DayOfWeek> = setOf(),
        /*
         * Screen light
         */
        @ColumnInfo(name = "screen_light_enabled") var isScreenLightEnabled: Boolean = false,
        @ColumnInfo(name = "screen_light_start_interval") var screenLightStartIntervalMs: Int = TimeUnit.MINUTES.toMillis(30).toInt(),
        screenLightColor: Int = -1,
        /** Path to background image screen light mode. */
        @ColumnInfo(name = "screen_light_image") var screenLightImage: String? = null,
        /*
         * Pre alarm sound
         */
        @ColumnInfo(name = "pre_alarm_sound_enabled") var isPreAlarmSoundEnabled: Boolean = false,
        @ColumnInfo(name = "pre_alarm_sound_start_interval") var preAlarmSoundStartIntervalMs: Int = TimeUnit.MINUTES.toMillis(30).toInt(),
        preAlarmSounds: List<AudioTrack> = listOf(),
        @ColumnInfo(name = "pre_alarm_sound_index") var preAlarmSoundIndex: Int = 0,
        @ColumnInfo(name = "pre_alarm_sound_max_volume") var preAlarmSoundMaxVolume: Float = 0.3f,
        /*
         * Alarm sound
         */
        @ColumnInfo(name = "alarm_sound_enabled") var isAlarmSoundEnabled: Boolean = true,
        alarmSounds: List<AudioTrack> = listOf(),
        @ColumnInfo(name = "alarm_sound_index") var alarmSoundIndex: Int = 0,
        @ColumnInfo(name = "alarm_sound_volume") var alarmSoundVolume: Float = 0.7f,
        /*
         * Vibration
         */
        @ColumnInfo(name = "vibration_enabled") var isVibrationEnabled: Boolean = false,
        /*
         * Flash light
         */
        @ColumnInfo(name = "flash_light_enabled") var isFlashLightEnabled: Boolean = false,
        @ColumnInfo(name = "flash_light_start_interval") var flashLightStartIntervalMs: Int = 0,
        /*
         * Other
         */
        @ColumnInfo(name = "snooze_launch_time") var snoozeLaunchTime: LocalDateTime = minDate,
        @ColumnInfo(name = "snooze_count") var snoozeCount: Int = 0,
        @ColumnInfo(name = "skip_pre_alarm_after_snooze") var isSkipPreAlarmAfterSnooze: Boolean = false,
        @ColumnInfo(name = "skip_until_time") var skipUntilTime: LocalDateTime = minDate
) {

    // The value goes through roundToMinutes both in the initializer and in the setter, so neither
    // construction nor assignment stores it unconverted.
    @ColumnInfo(name = "alarm_time")
    var alarmTime: LocalTime = alarmTime.roundToMinutes()
        set(alarmTime) {
            field = alarmTime.roundToMinutes()
        }

    // Every assignment clears screenLightImage, even when the color is unchanged, so when changing
    // both, set the color first and the image after.
    @ColumnInfo(name = "screen_light_color")
    var screenLightColor = screenLightColor
        set(value) {
            field = value
            // Reset background image.
            screenLightImage = null
        }

    // Assigning a list resets preAlarmSoundIndex to 0, so an index meant for the new list must be
    // set after the list.
    @ColumnInfo(name = "pre_alarm_sounds")
    var preAlarmSounds = preAlarmSounds
        set(preAlarmSounds) {
            field = preAlarmSounds
            // Reset pre alarm index.
            preAlarmSoundIndex = 0
        }

    // Same rule as preAlarmSounds: set alarmSoundIndex after the list, or it is reset to 0.
    @ColumnInfo(name = "alarm_sounds")
    var alarmSounds = alarmSounds
        set(alarmSounds) {
            field = alarmSounds
            // Reset alarm index.
            alarmSoundIndex = 0
        }

    //******************************************************************************//
    //                                  Equality                                    //
    //******************************************************************************//

    override fun equals(other: Any?) = other != null && other is Alarm && other.id == this.id

    // Identity is the id alone, matching equals, so every alarm not yet inserted (id 0) equals
    // every other. The upper and lower 32 bits are folded with xor; for example, id 5 hashes to 5.
    override fun hashCode(): Int {
        return (id xor id.ushr(32)).toInt()
    }

    //******************************************************************************//
    //                                  Alarm time                                  //
    //******************************************************************************//

    fun nextAlarmTime(now: LocalDateTime): LocalDateTime {
        // Pushes the start forward in whole days until it is no longer before skipUntilTime. Then
        // it re-applies the week-day rule, since the added days may land on an excluded day. With
        // nothing to skip the time stands as it is, so an active snooze is not moved.
        var time = nextAlarmTimeNoSkipping(now)
        if (!time.isBefore(skipUntilTime)) {
            return time
        }
        // Example: alarm 07:00 with no lead, skipped on Monday at 06:00, gives skipUntilTime
        // Monday 07:01. Monday 07:00 is before it, so one day is added, giving Tuesday 07:00.
        while (time.isBefore(skipUntilTime)) {
            time = time.plusDays(1)
        }
        return accountForWeekDaysIfRepeatAlarm(time)
    }

    // Adds the lead back to give the moment of the main alarm. For example, with a 07:00 alarm and
    // a 30 min screen light, nextAlarmTime is 06:30 and this returns 07:00. When snoozed, the
    // snooze time plus the lead is returned.
    fun nextAlarmTimeNoPreAlarm(now: LocalDateTime): LocalDateTime =
            nextAlarmTime(now).plus(preAlarmIntervalMs(), ChronoUnit.MILLIS)

    /**
     * Start of the next alarm, including the pre alarm interval, ignoring [skipUntilTime].
     */
    private fun nextAlarmTimeNoSkipping(now: LocalDateTime): LocalDateTime {
        // A pending snooze wins outright: the snooze time is returned as is, with no lead
        // subtracted and no weekday check.
        if (isSnoozed(now)) {
            return snoozeLaunchTime
        }
        // The start is compared with now, not the alarm itself. With now 06:45, alarm 07:00 and a
        // 30 min lead, the start 06:30 is past, so the result is tomorrow 06:30. A start exactly
        // equal to now stays today.
        var time = alarmTime.atDate(now.toLocalDate()).minus(preAlarmIntervalMs(), ChronoUnit.MILLIS)
        if (time.isBefore(now)) {
            time = time.plusDays(1)
        }
        return accountForWeekDaysIfRepeatAlarm(time)
    }

    fun isRepeatAlarm() = weekDays.isNotEmpty()

    // Walks the start forward day by day until the alarm itself (the start plus the pre alarm
    // lead) falls on a listed weekday. A non-empty set ends this within six steps.
    private fun accountForWeekDaysIfRepeatAlarm(time: LocalDateTime): LocalDateTime {
        if (!isRepeatAlarm()) {
            return time
        }
        var result = time
        // The weekday is taken from start plus lead, so a lead that crosses midnight is judged by
        // the alarm's day. For example, alarm 00:10 Monday with a 30 min lead starts at 23:40
        // Sunday, and Monday is checked.
        while (!weekDays.contains(result.plus(preAlarmIntervalMs(), ChronoUnit.MILLIS).dayOfWeek)) {
            result = result.plusDays(1)
        }
        return result
    }

    /**
     * Longest start interval among the enabled features.
     */
    fun preAlarmIntervalMs(): Long {
        // Only enabled features count, so nothing enabled gives 0. The running maximum starts at
        // 0, so a negative interval never wins. Example: pre alarm 30 min, screen 20 min and flash
        // 45 min give 2,700,000 ms.
        var interval = 0
        if (isPreAlarmSoundEnabled) {
            interval = Math.max(0, preAlarmSoundStartIntervalMs)
        }
        if (isScreenLightEnabled) {
            interval = Math.max(interval, screenLightStartIntervalMs)
        }
        // The maximum is taken in Int and widened to Long only at the end.
        return (if (isFlashLightEnabled) Math.max(interval, flashLightStartIntervalMs) else interval).toLong()
    }

    //******************************************************************************//
    //                                  Skipping                                    //
    //******************************************************************************//

    /**
     * @return true, if [nextAlarmTime] != [nextAlarmTimeNoSkipping].
     */
    fun isSkippingNextAlarm(now: LocalDateTime): Boolean = nextAlarmTime(now).isAfter(nextAlarmTimeNoSkipping(now))

    /**
     * Makes [nextAlarmTime] skip the next alarm.
     */
    fun skipNextAlarm(now: LocalDateTime) {
        // One minute past the unskipped start makes the loop in nextAlarmTime add at least one
        // day. While snoozed, that start is snoozeLaunchTime, so the snooze is what gets skipped.
        skipUntilTime = nextAlarmTimeNoSkipping(now).plusMinutes(1)
    }

    fun doNotSkipNextAlarm() {
        // minDate is earlier than any real start, so nextAlarmTime returns the unskipped time
        // again.
        skipUntilTime = minDate
    }

    //******************************************************************************//
    //                                  Snoozing                                    //
    //******************************************************************************//

    fun snoozeUntil(time: LocalDateTime) {
        // Each call adds one to snoozeCount; only resetSnooze sets it back to 0. skipUntilTime is
        // left untouched, so nextAlarmTime still checks the snooze time against it.
        snoozeLaunchTime = time
        snoozeCount++
    }

    fun resetSnooze() {
        snoozeLaunchTime = minDate
        snoozeCount = 0
    }

    // The check is strict, so at the exact launch time the alarm no longer counts as snoozed. The
    // minDate default is never snoozed.
    fun isSnoozed(now: LocalDateTime) = snoozeLaunchTime.isAfter(now)

    //******************************************************************************//
    //                                Alarm sounds                                  //
    //******************************************************************************//

    fun screenLightImageUri(): Uri? = screenLightImage?.let { Uri.fromFile(File(it)) }

    // The index wraps with a modulo, so index 5 with 3 tracks gives track 2. An empty list gives
    // null.
    fun currentAlarmTrack() = if (alarmSounds.isNotEmpty()) {
        alarmSounds[alarmSoundIndex % alarmSounds.size]
    } else {
        null
    }

    fun currentPreAlarmTrack() = if (preAlarmSounds.isNotEmpty()) {
        preAlarmSounds[preAlarmSoundIndex % preAlarmSounds.size]
    } else {
        null
    }

    fun currentAlarmSound() = currentAlarmTrack()?.uri

    fun currentPreAlarmSound() = currentPreAlarmTrack()?.uri

    fun currentAlarmName() = currentAlarmTrack()?.name

    fun currentPreAlarmName() = currentPreAlarmTrack()?.name

    fun goToNextTrack() {
        // Both indices advance together on every call, whichever sound played. Reads wrap them, so
        // they never have to be reset here.
        alarmSoundIndex++
        preAlarmSoundIndex++
    }

    //******************************************************************************//
    //                               Other                                          //
    //******************************************************************************//

    fun duplicateWithoutId() = Alarm(
            id = 0,
            description = description,
            alarmTime = alarmTime,
            weekDays = weekDays,
            isScreenLightEnabled = isScreenLightEnabled,
            screenLightStartIntervalMs = screenLightStartIntervalMs,
            screenLightColor = screenLightColor,
            screenLightImage = screenLightImage,
            isPreAlarmSoundEnabled = isPreAlarmSoundEnabled,
            preAlarmSoundStartIntervalMs = preAlarmSoundStartIntervalMs,
            preAlarmSounds = preAlarmSounds,
            preAlarmSoundIndex = preAlarmSoundIndex,
            preAlarmSoundMaxVolume = preAlarmSoundMaxVolume,
            isAlarmSoundEnabled = isAlarmSoundEnabled,
            alarmSounds = alarmSounds,
            alarmSoundIndex = alarmSoundIndex,
            alarmSoundVolume = alarmSoundVolume,
            isVibrationEnabled = isVibrationEnabled,
            isFlashLightEnabled = isFlashLightEnabled,
            flashLightStartIntervalMs = flashLightStartIntervalMs,
            isSkipPreAlarmAfterSnooze = isSkipPreAlarmAfterSnooze
    )

    // An id of 0 marks a row not yet inserted; with autoGenerate, Room treats 0 as unset and
    // assigns a new id.
    val isNewAlarm get() = id == 0L

    // Vibration does not count as a feature here.
    fun hasEnabledFeatures()
            = isAlarmSoundEnabled || isPreAlarmSoundEnabled || isScreenLightEnabled || isFlashLightEnabled

}
