/*
 * Application-wide injection graph: its inject methods fill the fields of the app, widget
 * provider, receiver, worker, service and list view holder, and activityComponent builds a
 * UiComponent bound to the holder of a given activity.
 */
package com.dravator.wakeuplight.di

import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider
import com.dravator.wakeuplight.receivers.AlarmReceiver
import com.dravator.wakeuplight.services.AlarmSchedulingWorker
import com.dravator.wakeuplight.ui.alarm.AlarmService
import com.dravator.wakeuplight.ui.alarmslist.AlarmViewHolder

import javax.inject.Singleton

@Singleton
interface AppComponent {

    fun activityComponent(holder: ActivityLifecycleHolder): UiComponent

    fun inject(app: App)
    fun inject(widgetProvider: NextAlarmWidgetProvider)
    fun inject(receiver: AlarmReceiver)
    fun inject(worker: AlarmSchedulingWorker)
    fun inject(service: AlarmService)
    fun inject(holder: AlarmViewHolder)

}
