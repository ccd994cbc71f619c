package com.dravator.wakeuplight.ui.alarm

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Mosby MVP view for the alarm screen; the presenter pushes display changes here.
 */
interface AlarmView : MvpView {

    fun showText(text: CharSequence)

    fun showAlarmTime(weekDayAndTime: String)

    fun hideControls()

    fun showDismissButton()

    fun hideSnooze()

    fun setDismissHandler(handler: () -> Unit)

    fun setTitleRes(title: Int)

    fun setBackgroundRes(resId: Int)

    fun setVolume(volume: Float)

    fun showError(text: String)

    fun finish()
}
