/*
 * Extends Mosby's MvpView, so an attached presenter calls these methods to render alarms, the next
 * alarm, permission prompts and the rating prompt.
 */
package com.dravator.wakeuplight.ui.alarmslist

import com.dravator.wakeuplight.database.Alarm
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.threeten.bp.LocalDateTime

/**
 * The alarm list screen as AlarmsListPresenter drives it.
 */
interface AlarmListView : MvpView {
    fun showAlarms(alarms: List<Alarm>)
    /**
     * The alarm is nullable, so implementations must handle a null argument.
     */
    fun openAlarmEditor(alarm: Alarm?)
    fun showNoNextAlarm()
    fun showNextAlarm(alarmTime: LocalDateTime, remainingTime: Long)
    fun removeAlarm(alarm: Alarm)
    fun refreshAlarms()
    fun updateAlarm(alarm: Alarm)
    fun showOverlayPermissionRequest()
    fun showOverlayPermissionDenied()
    fun showNoEnabledFeaturesMessage()
    fun showAppRater()
}
