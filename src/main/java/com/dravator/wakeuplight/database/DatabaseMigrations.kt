/*
 * Collects the Room migrations for the alarm database. Two of them rebuild the old AlarmModel
 * table directly at version 13 or 14, and the third upgrades from 13 to 14 by adding the alarm
 * sound flag. ALL_MIGRATIONS gathers all three in one array.
 */
package com.dravator.wakeuplight.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {
    val MIGRATION_12_13 = OrmLiteToRoomAlarmMigration(12, 13)

    val MIGRATION_12_14 = OrmLiteToRoomAlarmMigration(12, 14)

    val MIGRATION_13_14: Migration = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows get 1 from the DEFAULT, which the NOT NULL column needs, so alarm
            // sound stays on after the upgrade.
            database.execSQL(
                """
                    ALTER TABLE alarms ADD COLUMN alarm_sound_enabled INTEGER NOT NULL DEFAULT 1;
                """.trimIndent()
            )
        }
    }

    val ALL_MIGRATIONS = arrayOf(MIGRATION_12_13, MIGRATION_12_14, MIGRATION_13_14)
}
