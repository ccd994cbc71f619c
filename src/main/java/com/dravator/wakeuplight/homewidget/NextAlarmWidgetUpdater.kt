/*
 * Redraws every placed instance of the next-alarm widget from the stored next alarm time. refresh
 * subscribes to changes of that preference, so each change triggers updateWidgets on the main
 * scheduler. The provider also calls updateWidgets directly when the system asks for an update.
 * Each widget gets either the time and weekday or a "no alarm" message, plus a click intent that
 * broadcasts back to the provider.
 */
package com.dravator.wakeuplight.homewidget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RemoteViews
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.util.RxHandlers
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.toTimestamp
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NextAlarmWidgetUpdater @Inject constructor(
        private val appContext: Context,
        private val preferences: Preferences,
        private val schedulers: SchedulersProvider,
        private val platformHelper: PlatformHelper) {

    fun refresh() {
        subscribeToPreferenceChanges()
    }

    @SuppressLint("CheckResult")
    private fun subscribeToPreferenceChanges() {
        // Any change to the next-alarm-time preference redraws all widgets. The emitted value is
        // ignored, and updateWidgets reads the current value itself.
        preferences.observePreferences(R.string.prefs_next_alarm_time)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ changesHappened -> updateWidgets() }, RxHandlers.defaultErrorConsumer())
    }

    /**
     * If no widget is placed, the id array is empty and nothing is built.
     */
    fun updateWidgets() {
        val manager = AppWidgetManager.getInstance(appContext)
        val cn = ComponentName(appContext, NextAlarmWidgetProvider::class.java)
        val appWidgetIds = manager.getAppWidgetIds(cn)
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(appContext.packageName, R.layout.appwidget)

            val nextAlarmTime = preferences.getNextAlarmTime()
            // With no alarm scheduled, the time and weekday views are hidden and only the message
            // shows. Each branch sets the visibility of all three views, because a RemoteViews
            // update replaces the whole layout state.
            if (nextAlarmTime == null) {
                views.setTextViewText(R.id.noAlarm, appContext.getString(R.string.no_alarm_is_scheduled))
                views.setViewVisibility(R.id.time, GONE)
                views.setViewVisibility(R.id.weekDay, GONE)
                views.setViewVisibility(R.id.noAlarm, VISIBLE)
            } else {
                val time = nextAlarmTime.toLocalTime()

                // Set time, weekday
                views.setTextViewText(R.id.time, TimeFormatter.formatTime(time, platformHelper.is24HourFormat()))
                // The pattern EEEE gives the full weekday name in the default locale, for example
                // "Tuesday". The value from toTimestamp is passed to Date, which takes epoch
                // milliseconds.
                views.setTextViewText(R.id.weekDay, SimpleDateFormat("EEEE").format(Date(nextAlarmTime.toTimestamp())))
                views.setViewVisibility(R.id.time, VISIBLE)
                views.setViewVisibility(R.id.weekDay, VISIBLE)
                views.setViewVisibility(R.id.noAlarm, GONE)
            }

            // Click behaviour
            val intent = Intent(appContext, NextAlarmWidgetProvider::class.java)
            intent.action = NextAlarmWidgetProvider.clickAction
            // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one broadcast
            // PendingIntent. Because the intent only carries the action, sharing it loses nothing.
            views.setOnClickPendingIntent(R.id.container, PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))

            // Instruct the widget manager to update the widget
            manager.updateAppWidget(appWidgetId, views)
        }
    }
}
