/*
 * Formats alarm times, weekdays and durations for display with the default locale. A clock time is
 * placed on today's date and turned into epoch milliseconds before SimpleDateFormat prints it,
 * either as "HH:mm" or as 12-hour text whose AM/PM marker is shrunk. formatDuration rounds up to
 * whole minutes and prefixes a pluralized day count.
 */
package com.dravator.wakeuplight.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import com.dravator.wakeuplight.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    fun formatTime(time: LocalTime, twentyFourHour: Boolean): CharSequence {
        // Only hour and minute come from time; the seconds left over from now() never show,
        // because neither pattern prints them.
        val dateTime = LocalDateTime.now().withHour(time.hour).withMinute(time.minute)
        val timeInMillis = dateTime.toTimestamp()
        return if (twentyFourHour) formatTwentyFourHour(timeInMillis) else formatTwelveHour(timeInMillis)
    }

    private fun formatTwelveHour(timeInMillis: Long): CharSequence {
        val time = SimpleDateFormat("h:mm", Locale.getDefault()).format(Date(timeInMillis))
        val amPm = SimpleDateFormat("a", Locale.getDefault()).format(Date(timeInMillis))
        val timeString = "$time $amPm"

        return SpannableStringBuilder(timeString).apply {
            // The half-size span covers the space and the marker: for "7:05 AM" it runs from index
            // 4 to 7.
            setSpan(RelativeSizeSpan(0.5f), time.length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private fun formatTwentyFourHour(time: Long): CharSequence =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))

    /**
     * The weekday abbreviation is followed by the time in the device's 12/24-hour format.
     */
    fun formatDayAndTime(context: Context, nextTime: LocalDateTime) =
            "${SimpleDateFormat("EEE", Locale.getDefault()).format(Date(nextTime.toTimestamp()))} " +
                    DateFormat.getTimeFormat(context).format(Date(nextTime.toTimestamp()))

    fun formatDuration(context: Context, duration: Long): String {
        var duration = duration
        // Round a partial minute up to the next whole minute
        if (duration % 60000 != 0L) {
            // For example, 90000 ms becomes 150000 and shows 2 minutes, while exactly 120000 ms
            // stays at 2 minutes.
            duration += 60000
        }
        // For example, 90000000 ms (25 hours) gives 1 day, 1 hour and 0 minutes, shown as the day
        // string plus "01:00".
        val days = (duration / (24 * 3600000)).toInt()
        val hours = (duration % (24 * 3600000)) / (3600000)
        val minutes = (duration % 3600000) / 60000

        return (if (days > 0) context.resources.getQuantityString(R.plurals.days, days, days) + " " else "") +
                String.format("%02d:%02d", hours, minutes)
    }
}
