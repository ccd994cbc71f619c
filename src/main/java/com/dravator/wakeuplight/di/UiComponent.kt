/*
 * Activity-level injection graph obtained from AppComponent.activityComponent: it injects the list
 * and alarm activities and the settings fragment, and exposes the presenters, the alarm editor
 * factory and RequestResultDelegate so callers can fetch them directly.
 */
package com.dravator.wakeuplight.di

import com.dravator.wakeuplight.ui.alarm.AlarmActivity
import com.dravator.wakeuplight.ui.alarm.AlarmPresenter
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorComponent
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.ui.alarmslist.AlarmsListPresenter
import com.dravator.wakeuplight.ui.settings.SettingsFragment
import com.dravator.wakeuplight.ui.RequestResultDelegate

interface UiComponent {

    fun inject(activity: AlarmListActivity)
    fun inject(fragment: SettingsFragment)
    fun inject(activity: AlarmActivity)

    fun alarmsListPresenter(): AlarmsListPresenter
    fun alarmPresenter(): AlarmPresenter
    fun alarmEditorComponent(): AlarmEditorComponent.Factory

    fun requestResultDelegate(): RequestResultDelegate
}
