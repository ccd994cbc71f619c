/*
 * Supplies alarm-related defaults and device state: weekday names in the user's preferred order
 * and their joined labels, a new alarm set one minute ahead with the system alarm ringtone,
 * display names with a fallback string, a toast announcing the next ring time, a battery check
 * that can block the pre-alarm, and temporary changes to the alarm stream volume. Day formatting
 * rests on orderedDayNames, which rotates the week by the preference and maps each day to a
 * platform label. As a singleton, its one saved volume is shared by every caller of setAlarmVolume
 * and restoreAlarmVolume.
 */
package com.dravator.wakeuplight.helpers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.BatteryManager
import android.widget.Toast
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.objects.AudioType
import com.dravator.wakeuplight.ui.alarm.AlarmService
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.toTimestamp
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import org.threeten.bp.DayOfWeek
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SATURDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.DayOfWeek.THURSDAY
import org.threeten.bp.DayOfWeek.TUESDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.temporal.ChronoUnit

/**
 * Alarm related helpers: day names, default alarm, battery state and alarm volume
 */
@Singleton
class AlarmDefaults @Inject constructor(
        private val context: Context,
        private val preferences: Preferences,
        private val platformHelper: PlatformHelper,
        private val timeProvider: Clock,
        private val audioManager: AudioManager
) {

    /** Alarm stream volume saved before it was changed */
    private var savedVolume: Int? = null

    fun orderedDayNames(): LinkedHashMap<DayOfWeek, String> {
        val dayNames = mutableListOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY)
        // We want first day of week to be first in list
        val firstDay = preferences.firstDayOfWeek
        // Rotates the week left until the preferred first day leads; for example, SUNDAY takes six
        // moves and yields SUNDAY, MONDAY through SATURDAY. The loop ends because every DayOfWeek
        // is in the list.
        while (dayNames[0] != firstDay) {
            dayNames.add(dayNames.removeAt(0))
        }
        val localNames = platformHelper.getWeekdayLabels()
        val result = LinkedHashMap<DayOfWeek, String>()
        for (day in dayNames) {
            // Throws if getWeekdayLabels has no entry for a day; the LinkedHashMap keeps the
            // rotated order for callers that iterate it.
            result[day] = localNames[day]!!
        }
        return result
    }

    fun formatDayNames(days: Collection<DayOfWeek>): String? {
        return when {
            days.isEmpty() -> null
            // Seven days collapse to the every-day string, and an empty selection gives null
            // rather than an empty string.
            days.size == 7 -> context.getString(R.string.every_day)
            else -> joinDayNames(days)
        }
    }

    private fun joinDayNames(list: Collection<DayOfWeek>): String {
        val daysOfWeek = orderedDayNames()
        return StringBuilder().apply {
            // Walks the ordered week, not the input, so output follows the first-day preference
            // whatever order the caller passed. With Monday first, {FRIDAY, MONDAY} gives Monday's
            // label, a space, then Friday's label; trim drops the leading space.
            for (day in daysOfWeek) {
                if (list.contains(day.key)) {
                    append(" ")
                    append(day.value)
                }
            }
        }.toString().trim()
    }

    /**
     * Creates default alarm that has default alarm sound
     */
    fun createDefaultAlarm(): Alarm {
        val alarm = Alarm()
        // One minute from now, keeping only the time of day.
        val time = timeProvider.now().plusMinutes(1L).toLocalTime()
        alarm.alarmTime = time
        val defaultTrack = defaultRingtoneTrack()
        // With no default alarm ringtone, or when reading its title fails, the alarm keeps the
        // sounds Alarm starts with.
        if (defaultTrack != null) {
            alarm.alarmSounds = listOf(defaultTrack)
        }
        return alarm
    }

    private fun defaultRingtoneTrack(): AudioTrack? {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        if (soundUri != null) {
            val ringtone = RingtoneManager.getRingtone(context, soundUri)
            if (ringtone != null) {
                return try {
                    AudioTrack(soundUri.toString(), ringtone.getTitle(context), AudioType.RINGTONE)
                } catch (e: Exception) {
                    Timber.e(e, "Error trying to get default alarm sound")
                    null
                }
            }
        }
        return null
    }

    fun getPreAlarmName(alarm: Alarm): String {
        return alarm.currentPreAlarmName() ?: context.getString(R.string.str_default)
    }

    fun getAlarmName(alarm: Alarm): String {
        return alarm.currentAlarmName() ?: context.getString(R.string.str_default)
    }

    fun showAlarmTimeToast(alarm: Alarm) {
        val now = timeProvider.now()
        val preAlarmTime = alarm.nextAlarmTime(now)
        val mainAlarmTime = alarm.nextAlarmTimeNoPreAlarm(now)

        val dayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
        val preAlarmTimeText = "${timeFormat.format(preAlarmTime.toTimestamp())} ${dayFormat.format(preAlarmTime.toTimestamp())}"
        val mainAlarmTimeText = timeFormat.format(mainAlarmTime.toTimestamp())
        // Both times are shown only when the pre-alarm moves the first ring away from the main
        // alarm; the day name is attached to the first ring only.
        val message = if (mainAlarmTime != preAlarmTime) {
            context.getString(R.string.toast_alarm_time_different, preAlarmTimeText, mainAlarmTimeText)
        } else {
            context.getString(R.string.toast_alarm_time, preAlarmTimeText)
        }
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
    }

    private fun isBatteryLow(): Boolean {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver returns the last sticky battery broadcast without registering anything.
        val batteryStatus = context.registerReceiver(null, ifilter)
        if (batteryStatus == null) {
            Timber.w("Couldn't get battery status")
            return false // can't be sure
        }

        val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL)

        // Level over scale gives a fraction; for example, 15 / 100 = 0.15.
        val batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus
                .getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()

        Timber.d("Battery status charging = $isCharging, level = $batteryLevel")
        // batteryMinLevel is a percentage, so 20 becomes 0.20. A level of 0.15 while not charging
        // counts as low, while a charging or full battery never does.
        return !isCharging && batteryLevel < preferences.batteryMinLevel * 0.01
    }

    /**
     * Returns false only when pre-alarm is disabled on low battery and the battery is low
     */
    fun isPreAlarmAllowed(): Boolean {
        return !preferences.isPreAlarmDisabledWhenBatteryLow || !isBatteryLow()
    }

    fun setAlarmVolume(volume: Int) {
        // The volume from before the first change is kept until restoreAlarmVolume; restore does
        // nothing if this was never called.
        if (savedVolume == null) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
        }
        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0)
    }

    fun restoreAlarmVolume() {
        savedVolume?.let {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, it, 0)
        }
        // Cleared so the next setAlarmVolume captures the then-current volume afresh.
        savedVolume = null
    }

    fun getMidVolume(): Int {
        // Half the stream maximum, rounded down and never below 1; for example, max 7 gives 3 and
        // max 1 gives 1.
        return max(getMaxVolume() / 2, 1)
    }

    fun getMaxVolume(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
    }

    fun startAlarmPreview(alarm: Alarm) {
        // Sets the alarm time one pre-alarm interval after now (an interval of 600000 ms at 07:00
        // gives 07:10) and starts the service in preview mode without skipping the pre-alarm.
        val time = timeProvider.now().plus(alarm.preAlarmIntervalMs(), ChronoUnit.MILLIS)
        AlarmService.start(context, alarm, time, skipPreAlarm = false, isPreview = true)
    }
}
