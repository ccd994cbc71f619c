/*
 * Room access to the alarms table. Reads return Single and writes return Completable, which run
 * when subscribed; allAlarmsSync blocks the calling thread and returns rows unordered, unlike
 * allAlarms, which sorts by alarm_time text.
 */
package com.dravator.wakeuplight.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface AlarmDao {

    @Query("SELECT * FROM alarms ORDER BY alarm_time ASC")
    fun allAlarms(): Single<List<Alarm>>

    @Query("SELECT * FROM alarms")
    fun allAlarmsSync(): List<Alarm>

    @Query("SELECT * FROM alarms WHERE id=:alarmId")
    fun getAlarm(alarmId: Long): Single<Alarm>

    @Insert
    fun insertAlarm(alarm: Alarm): Completable

    @Update
    fun updateAlarm(alarm: Alarm): Completable

    @Delete
    fun deleteAlarm(alarm: Alarm): Completable

}
