/*
 * Checks that alarms written under an earlier schema survive the upgrade when the app first opens
 * its database. Version12App and Version13App write an old-format file and set its version before
 * App.onCreate runs, so the app's graph finds the old file already in place. Each test picks one
 * of them with @Config, then reads the alarms back through the app with storedAlarms. The
 * version-12 rows vary week-day masks, times, skip times and the alarm-sound flag, so that each
 * conversion rule shows on at least one row.
 */
package com.dravator.wakeuplight.ringing

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.dravator.wakeuplight.storedAlarms
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.database.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SATURDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.DayOfWeek.THURSDAY
import org.threeten.bp.DayOfWeek.TUESDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/**
 * Fixed times written into the old rows and compared after the upgrade. NO_TIME is the epoch as a
 * local time; it is every row's snooze time and the skip time of rows given none.
 */
private val ALARM_TIME = LocalDateTime.of(2018, 5, 20, 6, 45)
private val SKIP_TIME = LocalDateTime.of(2019, 3, 4, 7, 15, 30)
private val NO_TIME = LocalDateTime.of(1970, 1, 1, 0, 0)

/** Epoch millis in the local zone (java.time: ThreeTen's zone data is loaded only by App.onCreate). */
private fun LocalDateTime.millis() = java.time.LocalDateTime.parse(toString()).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()

/** The database file an earlier release left behind, written before the app's graph first opens it. */
private fun writeOldDatabase(context: Context, version: Int) {
    // mkdirs creates the databases directory, which need not exist before any database has been
    // opened; SQLite cannot create a file in a missing directory.
    val file = context.getDatabasePath("wakeuplight.db").also { it.parentFile!!.mkdirs() }
    SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
        if (version == 12) {
            // The version-12 table keeps times as epoch millisecond numbers and all week days as
            // one integer mask in repeat.
            db.execSQL("CREATE TABLE AlarmModel (_id INTEGER PRIMARY KEY AUTOINCREMENT, eneabled BOOLEAN, description VARCHAR," +
                    " time BIGINT, repeat INTEGER, displayLight BOOLEAN, lightInterval INTEGER, screenLightColor INTEGER," +
                    " screenLightImage VARCHAR, playStartSound BOOLEAN, startSoundInterval INTEGER, startSoundUri VARCHAR," +
                    " startSoundIndex INTEGER, startSoundMaxVolume FLOAT, playAlarm BOOLEAN, alarmSoundUri VARCHAR," +
                    " alarmSoundIndex INTEGER, alarmVolume FLOAT, vibrate BOOLEAN, flashLight BOOLEAN, flashLightInterval INTEGER," +
                    " snoozeLaunchTime BIGINT, snoozeCount INTEGER, snoozePlayOnlyMainAlarm BOOLEAN, skipTime BIGINT)")
            // Writes one old row. Everything except id, mask, time, skip time and playAlarm is the
            // same for all rows, so those shared values are checked once, on row 7.
            fun row(id: Int, repeat: Int, time: LocalDateTime, skip: LocalDateTime = NO_TIME, playAlarm: Int = 1) =
                db.insert("AlarmModel", null, ContentValues().apply {
                    put("_id", id); put("eneabled", 1); put("description", "Old $id"); put("time", time.millis())
                    put("repeat", repeat); put("displayLight", 1); put("lightInterval", 600000); put("screenLightColor", -256)
                    put("playStartSound", 1); put("startSoundInterval", 900000)
                    // The pre-alarm sounds are stored as JSON text; the name of the single entry
                    // is what currentPreAlarmName is expected to return after the upgrade.
                    put("startSoundUri", """[{"uri":"content://media/1","name":"Birds","type":"MUSIC"}]""")
                    put("startSoundIndex", 1); put("startSoundMaxVolume", 0.4f); put("playAlarm", playAlarm)
                    put("alarmSoundUri", "[]"); put("alarmSoundIndex", 2); put("alarmVolume", 0.9f); put("vibrate", 1)
                    put("flashLight", 0); put("flashLightInterval", 0); put("snoozeLaunchTime", NO_TIME.millis())
                    put("snoozeCount", 3); put("snoozePlayOnlyMainAlarm", 1); put("skipTime", skip.millis())
                })
            // The masks map to the day sets asserted in oldWeekDayMaskAndTimesAreConverted: 0x41
            // to Monday and Sunday, 0x15 to Monday, Wednesday and Friday, 0x2A to Tuesday,
            // Thursday and Saturday, and 0 to no days.
            row(7, 0x41, ALARM_TIME, SKIP_TIME, playAlarm = 0)
            // Row 8 lies 400 days later at 23:59, so only its time of day can match the expected
            // 23:59.
            row(8, 0x15, ALARM_TIME.plusDays(400).withHour(23).withMinute(59))
            row(9, 0x2A, ALARM_TIME)
            row(10, 0, ALARM_TIME)
        } else {
            // The version-13 table already has the alarms layout, with times as text and week days
            // as a JSON list, but it has no column for whether the alarm sound is on.
            db.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, enabled INTEGER NOT NULL, description TEXT," +
                    " alarm_time TEXT NOT NULL, week_days TEXT NOT NULL, screen_light_enabled INTEGER NOT NULL," +
                    " screen_light_start_interval INTEGER NOT NULL, screen_light_color INTEGER NOT NULL, screen_light_image TEXT," +
                    " pre_alarm_sound_enabled INTEGER NOT NULL, pre_alarm_sound_start_interval INTEGER NOT NULL," +
                    " pre_alarm_sounds TEXT NOT NULL, pre_alarm_sound_index INTEGER NOT NULL, pre_alarm_sound_max_volume REAL NOT NULL," +
                    " alarm_sounds TEXT NOT NULL, alarm_sound_index INTEGER NOT NULL, alarm_sound_volume REAL NOT NULL," +
                    " vibration_enabled INTEGER NOT NULL, flash_light_enabled INTEGER NOT NULL, flash_light_start_interval INTEGER NOT NULL," +
                    " snooze_launch_time TEXT NOT NULL, snooze_count INTEGER NOT NULL, skip_pre_alarm_after_snooze INTEGER NOT NULL," +
                    " skip_until_time TEXT NOT NULL)")
            db.execSQL("INSERT INTO alarms VALUES (5, 1, 'Room 13', '06:45', '[\"MONDAY\"]', 0, 0, -1, NULL, 0, 0, '[]', 0, 0.3," +
                    " '[]', 0, 0.7, 0, 0, 0, '1970-01-01T00:00', 0, 0, '1970-01-01T00:00')")
        }
        // Sets SQLite's user_version, which the app's database open reads to decide which upgrade
        // to run.
        db.version = version
    }
}

/** The app as installed over an earlier release: the old file exists before App.onCreate builds the graph. */
class Version12App : App() {
    /**
     * writeOldDatabase runs first, and super.onCreate runs only inside also, so the old file
     * exists before the app builds its graph.
     */
    override fun onCreate() = writeOldDatabase(this, 12).also { super.onCreate() }
}

/**
 * Works like Version12App, but writes the version-13 file.
 */
class Version13App : App() {
    override fun onCreate() = writeOldDatabase(this, 13).also { super.onCreate() }
}

/** Job 24 and the old-schema conversion rules. */
@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {

    /**
     * Fails unless exactly one stored alarm has this id.
     */
    private fun stored(id: Long): Alarm = storedAlarms().single { it.id == id }

    @Test
    @Config(application = Version12App::class)
    fun version12AlarmsAreCopiedIntoTheAlarmsTable() {
        // Every old row survives with its old id; sorting removes any dependence on the order in
        // which the rows are read.
        assertEquals(listOf(7L, 8L, 9L, 10L), storedAlarms().map { it.id }.sorted())
        val alarm = stored(7)
        assertEquals("Old 7", alarm.description)
        assertTrue(alarm.isEnabled)
        assertEquals(LocalTime.of(6, 45), alarm.alarmTime)
        assertTrue(alarm.isScreenLightEnabled)
        // Intervals keep their millisecond values: 600000 and 900000 are 10 and 15 minutes.
        assertEquals(600000, alarm.screenLightStartIntervalMs)
        assertEquals(-256, alarm.screenLightColor)
        assertTrue(alarm.isPreAlarmSoundEnabled)
        assertEquals(900000, alarm.preAlarmSoundStartIntervalMs)
        assertEquals("Birds", alarm.currentPreAlarmName())
        assertEquals(0.4f, alarm.preAlarmSoundMaxVolume, 0.001f)
        // Row 7 was written with playAlarm 0, so its alarm sound is off; row 8 kept the default of
        // 1.
        assertFalse(alarm.isAlarmSoundEnabled)
        assertEquals(2, alarm.alarmSoundIndex)
        assertEquals(0.9f, alarm.alarmSoundVolume, 0.001f)
        assertTrue(alarm.isVibrationEnabled)
        assertEquals(3, alarm.snoozeCount)
        // The old snoozePlayOnlyMainAlarm value of 1 becomes isSkipPreAlarmAfterSnooze.
        assertTrue(alarm.isSkipPreAlarmAfterSnooze)
    }

    @Test
    @Config(application = Version12App::class)
    fun oldWeekDayMaskAndTimesAreConverted() {
        assertEquals(setOf(MONDAY, SUNDAY), stored(7).weekDays)
        assertEquals(setOf(MONDAY, WEDNESDAY, FRIDAY), stored(8).weekDays)
        assertEquals(setOf(TUESDAY, THURSDAY, SATURDAY), stored(9).weekDays)
        assertEquals(emptySet<Any>(), stored(10).weekDays)
        // only the time of day is kept, in the local zone
        assertEquals(LocalTime.of(23, 59), stored(8).alarmTime)
        // Unlike the alarm time, the skip time keeps its full date and its seconds.
        assertEquals(SKIP_TIME, stored(7).skipUntilTime)
        // The epoch written for snoozeLaunchTime comes back as the same local time.
        assertEquals(NO_TIME, stored(7).snoozeLaunchTime)
        assertTrue(stored(8).isAlarmSoundEnabled)
    }

    @Test
    @Config(application = Version13App::class)
    fun version13AlarmsKeepTheirSound() {
        val alarm = storedAlarms().single()
        assertEquals("Room 13", alarm.description)
        assertEquals(setOf(MONDAY), alarm.weekDays)
        // The version-13 row has no sound-enabled column, yet its alarm sound is expected to be on
        // after the upgrade.
        assertTrue(alarm.isAlarmSoundEnabled)
    }
}
