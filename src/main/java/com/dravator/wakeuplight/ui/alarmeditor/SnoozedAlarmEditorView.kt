/*
 * A panel for a snoozed alarm that inflates its layout, receives injected dependencies, shows the
 * title and next alarm time, and wires the dismiss button to the presenter. The presenter is given
 * the same alarm when it is created. It then drives the countdown through setTimeLeft and close,
 * and close finishes the host activity. An ad banner is attached during construction and detached
 * when the view leaves the window.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.helpers.AdBannerController
import com.dravator.wakeuplight.ui.BaseMvpView
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.TimeFormatter
import kotlinx.android.synthetic.main.snoozed_alarm_editor.view.*
import javax.inject.Inject

@SuppressLint("ViewConstructor")
class SnoozedAlarmEditorView(context: Context, private var alarm: Alarm, private val component: AlarmEditorComponent)
    : BaseMvpView<SnoozeAlarmView, SnoozedAlarmPresenter>(context), SnoozeAlarmView {

    @Inject lateinit var timeProvider: Clock
    @Inject lateinit var adController: AdBannerController

    init {
        // The layout has to be inflated before the synthetic view properties are read. Injection
        // has to run before timeProvider and adController are used.
        View.inflate(context, R.layout.snoozed_alarm_editor, this)
        component.injectSnoozedPanel(this)

        activity.setTitle(R.string.snoozed_alarm_activity_title)
        titleView.text = alarm.description
        titleView.visibility = if (alarm.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        alarmTimeView.text = resources.getString(R.string.alarm_is_set_for,
                TimeFormatter.formatDayAndTime(activity, alarm.nextAlarmTime(timeProvider.now())))

        dismissButton.setOnClickListener { presenter.stopSnooze() }
        adController.attach(adContainer)
    }

    override fun createPresenter(): SnoozedAlarmPresenter {
        // Hands the constructor's alarm to the injected presenter, because the presenter reads its
        // lateinit alarm on every tick and when the snooze is stopped.
        return component.snoozedAlarmPresenter.apply { alarm = this@SnoozedAlarmEditorView.alarm }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adController.detach()
    }

    override val analyticsScreenName: String get() = "SnoozedAlarmEditor"

    override fun setTimeLeft(string: String) {
        timeLeftView.text = string
    }

    override fun close() {
        activity.finish()
    }
}
