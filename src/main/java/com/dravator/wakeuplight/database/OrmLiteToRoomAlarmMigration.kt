/*
 * Moves every alarm from the old AlarmModel table into a new alarms table. migrate creates the
 * table, reads all old rows through a cursor, and has copyRow convert and insert each one, then
 * drops the old table. The table must exist before the inserts, and the drop must come after the
 * copy. endVersion decides whether alarm_sound_enabled is created and filled, so one class serves
 * both the 13 and the 14 target. Stored timestamps and the week-day bit mask are turned into text
 * through DatabaseConverters.
 */
package com.dravator.wakeuplight.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dravator.wakeuplight.util.fromTimestamp
import org.threeten.bp.DayOfWeek

class OrmLiteToRoomAlarmMigration(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    /**
     * One instance is shared by every row to turn times and week-day sets into the text written to
     * the TEXT columns.
     */
    private val databaseConverters = DatabaseConverters()

    override fun migrate(database: SupportSQLiteDatabase) {
        // With endVersion 14 the interpolated line adds alarm_sound_enabled. With 13 it becomes an
        // empty line, so the table matches the version-13 layout that MIGRATION_13_14 later
        // extends.
        database.execSQL(
            """
                CREATE TABLE alarms (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                enabled INTEGER NOT NULL,
                description TEXT,
                alarm_time TEXT NOT NULL,
                week_days TEXT NOT NULL,
                screen_light_enabled INTEGER NOT NULL,
                screen_light_start_interval INTEGER NOT NULL,
                screen_light_color INTEGER NOT NULL,
                screen_light_image TEXT,
                pre_alarm_sound_enabled INTEGER NOT NULL,
                pre_alarm_sound_start_interval INTEGER NOT NULL,
                pre_alarm_sounds TEXT NOT NULL,
                pre_alarm_sound_index INTEGER NOT NULL,
                pre_alarm_sound_max_volume REAL NOT NULL,
                ${if (endVersion == 14) "alarm_sound_enabled INTEGER NOT NULL," else ""}
                alarm_sounds TEXT NOT NULL,
                alarm_sound_index INTEGER NOT NULL,
                alarm_sound_volume REAL NOT NULL,
                vibration_enabled INTEGER NOT NULL,
                flash_light_enabled INTEGER NOT NULL,
                flash_light_start_interval INTEGER NOT NULL,
                snooze_launch_time TEXT NOT NULL,
                snooze_count INTEGER NOT NULL,
                skip_pre_alarm_after_snooze INTEGER NOT NULL,
                skip_until_time TEXT NOT NULL
                )
            """.trimIndent()
        )

        // The safe call skips copying if no cursor comes back, but the old table is still dropped
        // below.
        database.query("SELECT * FROM AlarmModel;")?.let { cursor ->
            copyData(database, cursor)
        }

        // This runs only after copyData has read every row, because the rows come from this table.
        database.execSQL("DROP TABLE AlarmModel;")
    }

    private fun copyData(database: SupportSQLiteDatabase, cursor: Cursor) {
        // use closes the cursor even if a row throws. With no rows the cursor is already past the
        // end after moveToFirst, so nothing is copied.
        cursor.use {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                copyRow(database, cursor)
                cursor.moveToNext()
            }
        }
    }

    /**
     * Each old column is looked up by the exact name it has in the old table and written under its
     * new name. Booleans stay as 0/1 integers, and timestamps become text.
     */
    private fun copyRow(database: SupportSQLiteDatabase, cursor: Cursor) {
        val values = ContentValues()
        // The old _id becomes id, so every alarm keeps its identifier.
        values.put("id", cursor.getInt(cursor.getColumnIndex("_id")))
        values.put("enabled", cursor.getInt(cursor.getColumnIndex("eneabled")))
        values.put("description", cursor.getString(cursor.getColumnIndex("description")))
        values.put("alarm_time", transformAlarmTime(cursor.getLong(cursor.getColumnIndex("time"))))
        values.put("week_days", transformWeekDays(cursor.getInt(cursor.getColumnIndex("repeat"))))
        values.put("screen_light_enabled", cursor.getInt(cursor.getColumnIndex("displayLight")))
        values.put("screen_light_start_interval", cursor.getInt(cursor.getColumnIndex("lightInterval")))
        values.put("screen_light_color", cursor.getInt(cursor.getColumnIndex("screenLightColor")))
        values.put("screen_light_image", cursor.getString(cursor.getColumnIndex("screenLightImage")))
        values.put("pre_alarm_sound_enabled", cursor.getInt(cursor.getColumnIndex("playStartSound")))
        values.put("pre_alarm_sound_start_interval", cursor.getInt(cursor.getColumnIndex("startSoundInterval")))
        values.put("pre_alarm_sounds", cursor.getString(cursor.getColumnIndex("startSoundUri")))
        values.put("pre_alarm_sound_index", cursor.getInt(cursor.getColumnIndex("startSoundIndex")))
        values.put("pre_alarm_sound_max_volume", cursor.getFloat(cursor.getColumnIndex("startSoundMaxVolume")))
        // Only the 14 layout has this column, so a 13 target must not receive the value.
        if (endVersion == 14) {
            values.put("alarm_sound_enabled", cursor.getInt(cursor.getColumnIndex("playAlarm")))
        }
        values.put("alarm_sounds", cursor.getString(cursor.getColumnIndex("alarmSoundUri")))
        values.put("alarm_sound_index", cursor.getInt(cursor.getColumnIndex("alarmSoundIndex")))
        values.put("alarm_sound_volume", cursor.getFloat(cursor.getColumnIndex("alarmVolume")))
        values.put("vibration_enabled", cursor.getInt(cursor.getColumnIndex("vibrate")))
        values.put("flash_light_enabled", cursor.getInt(cursor.getColumnIndex("flashLight")))
        values.put("flash_light_start_interval", cursor.getInt(cursor.getColumnIndex("flashLightInterval")))
        values.put("snooze_launch_time", transformDateTime(cursor.getLong(cursor.getColumnIndex("snoozeLaunchTime"))))
        values.put("snooze_count", cursor.getInt(cursor.getColumnIndex("snoozeCount")))
        values.put("skip_pre_alarm_after_snooze", cursor.getInt(cursor.getColumnIndex("snoozePlayOnlyMainAlarm")))
        values.put("skip_until_time", transformDateTime(cursor.getLong(cursor.getColumnIndex("skipTime"))))
        // CONFLICT_REPLACE makes a second row with the same id overwrite the first instead of
        // failing the migration.
        database.insert("alarms", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Only the time of day of the stored timestamp is kept. The !! throws if the converter yields
     * null, which aborts the migration.
     */
    private fun transformAlarmTime(time: Long) =
        databaseConverters.fromLocalTime(time.fromTimestamp().toLocalTime())!!

    // The old table stored repeat days as a bit mask, Monday in the lowest bit
    private fun transformWeekDays(days: Int): String {
        // Each bit from 1 up to 0x40 maps to one day. For example, 0x41 (65) gives {MONDAY,
        // SUNDAY} and 0 gives an empty set. Higher bits are ignored.
        val daysSet = HashSet<DayOfWeek>()
        if((days and 1) > 0) daysSet.add(DayOfWeek.MONDAY)
        if((days and 2) > 0) daysSet.add(DayOfWeek.TUESDAY)
        if((days and 4) > 0) daysSet.add(DayOfWeek.WEDNESDAY)
        if((days and 8) > 0) daysSet.add(DayOfWeek.THURSDAY)
        if((days and 0x10) > 0) daysSet.add(DayOfWeek.FRIDAY)
        if((days and 0x20) > 0) daysSet.add(DayOfWeek.SATURDAY)
        if((days and 0x40) > 0) daysSet.add(DayOfWeek.SUNDAY)
        return databaseConverters.fromSetOfWeekDays(daysSet)
    }

    /**
     * Unlike the alarm time, the full date and time are kept here. !! throws if the converter
     * yields null.
     */
    private fun transformDateTime(time: Long) =
        databaseConverters.fromLocalDateTime(time.fromTimestamp())!!
}
