/*
 * Room converters between Alarm's column types and text. Times and date-times are stored via
 * toString and read back with parse, and a null or empty string reads back as null. Weekday sets
 * and track lists go to JSON through one shared Gson instance.
 */
package com.dravator.wakeuplight.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.dravator.wakeuplight.objects.AudioTrack
import com.google.gson.reflect.TypeToken
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class DatabaseConverters {
    private val gson = Gson()

    @TypeConverter
    fun fromLocalTime(date: LocalTime?): String {
        return date.toString()
    }

    @TypeConverter
    fun toLocalTime(date: String?): LocalTime? {
        return if (date.isNullOrEmpty()) null else LocalTime.parse(date)
    }

    @TypeConverter
    fun fromLocalDateTime(date: LocalDateTime?): String {
        return date.toString()
    }

    @TypeConverter
    fun toLocalDateTime(date: String?): LocalDateTime? {
        return if (date.isNullOrEmpty()) null else LocalDateTime.parse(date)
    }

    @TypeConverter
    fun fromSetOfWeekDays(value: Set<DayOfWeek>): String = gson.toJson(value)

    @TypeConverter
    fun toSetOfWeekDays(value: String): Set<DayOfWeek> =
            gson.fromJson<Set<DayOfWeek>>(value, object : TypeToken<Set<DayOfWeek>>() {}.type)

    @TypeConverter
    fun fromListTracks(value: List<AudioTrack>): String = gson.toJson(value)

    @TypeConverter
    fun toListOfTracks(value: String): List<AudioTrack> =
            gson.fromJson<List<AudioTrack>>(value, object : TypeToken<List<AudioTrack>>() {}.type)
}
