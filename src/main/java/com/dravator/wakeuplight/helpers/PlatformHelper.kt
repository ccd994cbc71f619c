/*
 * Wraps Android platform calls that other classes use: API-level checks, localized weekday and
 * clock-format lookups, the overlay permission check, persisted URI grants and alarm scheduling.
 * The constructor receives the Context and AlarmManager, and every method uses those or static
 * platform APIs. The class keeps no state of its own, so the single instance can be called in any
 * order.
 */
package com.dravator.wakeuplight.helpers

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import androidx.core.app.AlarmManagerCompat
import java.text.DateFormatSymbols
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.DayOfWeek

@Singleton
class PlatformHelper @Inject constructor(private val context: Context, private val alarmManager: AlarmManager) {

    fun isLollipopOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun isMarshmallowOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isQOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Builds a Monday-first map of short weekday names in the default locale. The name array is
     * indexed by the Calendar constants, which run from 1 to 7, so its index 0 is never read.
     * LinkedHashMap keeps the insertion order, so iterating the map yields Monday through Sunday.
     */
    fun getWeekdayLabels(): Map<DayOfWeek, String> {
        val symbols = DateFormatSymbols()
        val names = symbols.shortWeekdays
        val result = LinkedHashMap<DayOfWeek, String>()
        result[DayOfWeek.MONDAY] = names[Calendar.MONDAY]
        result[DayOfWeek.TUESDAY] = names[Calendar.TUESDAY]
        result[DayOfWeek.WEDNESDAY] = names[Calendar.WEDNESDAY]
        result[DayOfWeek.THURSDAY] = names[Calendar.THURSDAY]
        result[DayOfWeek.FRIDAY] = names[Calendar.FRIDAY]
        result[DayOfWeek.SATURDAY] = names[Calendar.SATURDAY]
        result[DayOfWeek.SUNDAY] = names[Calendar.SUNDAY]
        return result
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun canDrawOverlays(): Boolean {
        // Method is available for M+
        return Settings.canDrawOverlays(context)
    }

    /**
     * On Lollipop and later the alarm is registered as an alarm clock. alarmClockIntent is the
     * intent shown for the alarm, and pendingIntent is what fires at triggerAtMillis. Older
     * versions fall back to an exact RTC_WAKEUP alarm, which also wakes the device but has no
     * alarm-clock info.
     */
    fun setAlarm(triggerAtMillis: Long, alarmClockIntent: PendingIntent, pendingIntent: PendingIntent) {
        if (isLollipopOrLater()) {
            val alarmClockInfo = AlarmManager.AlarmClockInfo(triggerAtMillis, alarmClockIntent)
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent)
        } else {
            AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    /**
     * Returns true only for a persisted grant whose URI equals this one and that includes read
     * access. A write-only grant or no grant gives false.
     */
    fun hasPersistedUriPermission(uri: Uri): Boolean {
        val cr = context.contentResolver
        for (p in cr.persistedUriPermissions) {
            if (p.uri == uri && p.isReadPermission) {
                return true
            }
        }

        return false
    }

    fun is24HourFormat(): Boolean {
        return DateFormat.is24HourFormat(context)
    }
}
