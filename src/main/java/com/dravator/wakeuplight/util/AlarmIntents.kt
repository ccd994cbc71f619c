/*
 * Packs an alarm and its timing flags into Intent extras and reads them back as AlarmIntentParams.
 * The alarm travels as a Gson JSON string and both times as epoch milliseconds, so putAlarmExtras
 * and getAlarmExtras must use the same key constants below.
 */
package com.dravator.wakeuplight.util

import android.content.Intent
import com.google.gson.Gson
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.ui.alarm.AlarmIntentParams
import org.threeten.bp.LocalDateTime

object AlarmIntents {
    private val gson = Gson()

    private const val PARAM_ALARM = "PARAM_ALARM"
    private const val PARAM_MAIN_ALARM_TIME = "PARAM_MAIN_ALARM_TIME"
    private const val PARAM_SKIP_PRE_ALARM = "PARAM_SKIP_PRE_ALARM"
    private const val PARAM_PREVIEW = "PARAM_PREVIEW"
    private const val PARAM_ALARM_RECEIVED_TIME = "PARAM_ALARM_RECEIVED_TIME"

    fun toJson(alarm: Alarm): String = gson.toJson(alarm)
    fun fromJson(json: String): Alarm = gson.fromJson(json, Alarm::class.java)

    /**
     * Times are converted in the system default zone, so a zone change between put and get shifts
     * the restored local time; alarmReceivedTime defaults to the moment of this call.
     */
    fun putAlarmExtras(
        intent: Intent, alarm: Alarm, mainAlarmTime: LocalDateTime, skipPreAlarm: Boolean,
        isPreview: Boolean = false, alarmReceivedTime: LocalDateTime = LocalDateTime.now()
    ): Intent =
        intent.putExtra(PARAM_ALARM, toJson(alarm))
            .putExtra(PARAM_MAIN_ALARM_TIME, mainAlarmTime.toTimestamp())
            .putExtra(PARAM_SKIP_PRE_ALARM, skipPreAlarm)
            .putExtra(PARAM_PREVIEW, isPreview)
            .putExtra(PARAM_ALARM_RECEIVED_TIME, alarmReceivedTime.toTimestamp())

    /**
     * A missing time extra reads as 0, which fromTimestamp turns into the 1970 epoch in the local
     * zone; missing flags read as false.
     */
    fun getAlarmExtras(intent: Intent): AlarmIntentParams =
        AlarmIntentParams(
            alarm = fromJson(intent.getStringExtra(PARAM_ALARM)),
            mainAlarmTime = intent.getLongExtra(PARAM_MAIN_ALARM_TIME, 0).fromTimestamp(),
            skipPreAlarm = intent.getBooleanExtra(PARAM_SKIP_PRE_ALARM, false),
            isPreview = intent.getBooleanExtra(PARAM_PREVIEW, false),
            alarmReceivedTime = intent.getLongExtra(PARAM_ALARM_RECEIVED_TIME, 0).fromTimestamp()
        )

}
