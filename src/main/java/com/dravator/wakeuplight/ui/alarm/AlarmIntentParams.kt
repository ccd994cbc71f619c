package com.dravator.wakeuplight.ui.alarm

import com.dravator.wakeuplight.database.Alarm
import org.threeten.bp.LocalDateTime

/**
 * @param alarm            current Alarm object
 * @param mainAlarmTime    Time of main alarm
 * @param skipPreAlarm     skip pre alarm sound
 * @param isPreview        whether the alarm is a preview
 * @param alarmReceivedTime time the alarm was received
 */
data class AlarmIntentParams(
        val alarm: Alarm,
        val mainAlarmTime: LocalDateTime,
        val skipPreAlarm: Boolean,
        val isPreview: Boolean,
        val alarmReceivedTime: LocalDateTime)
