/*
 * Room database with only the alarms table at schema version 14; DatabaseConverters supplies the
 * column conversions Alarm needs.
 */
package com.dravator.wakeuplight.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [Alarm::class], version = 14)
@TypeConverters(DatabaseConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun alarmDao(): AlarmDao

}
