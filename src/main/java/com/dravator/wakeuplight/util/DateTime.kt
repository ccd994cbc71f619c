/*
 * Converts between LocalDateTime, epoch milliseconds and Calendar, with every conversion going
 * through the system default zone.
 */
package com.dravator.wakeuplight.util

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import java.util.Calendar

fun LocalDateTime.toCalendar(): Calendar =
    Calendar.getInstance().also { c -> c.timeInMillis = toTimestamp() }

fun Calendar.toDateTime(): LocalDateTime = timeInMillis.fromTimestamp()

fun LocalDateTime.toTimestamp(): Long = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

fun Long.fromTimestamp(): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneId.systemDefault())

/**
 * Truncates rather than rounds, so 07:30:59 becomes 07:30.
 */
fun LocalTime.roundToMinutes(): LocalTime {
    return this.withSecond(0).withNano(0)
}
