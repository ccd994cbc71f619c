/*
 * The contract the snoozed-alarm presenter uses to show the remaining time and to close.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import com.hannesdorfmann.mosby3.mvp.MvpView

interface SnoozeAlarmView : MvpView {
    fun setTimeLeft(string: String)
    fun close()
}
