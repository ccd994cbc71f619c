/*
 * Runs the home-screen widget for the next alarm. onUpdate hands drawing to
 * NextAlarmWidgetUpdater, and taps on the widget arrive back here as a broadcast whose action is
 * clickAction. That tap opens the alarm list.
 */
package com.dravator.wakeuplight.homewidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import javax.inject.Inject

class NextAlarmWidgetProvider : AppWidgetProvider() {

    companion object {
        @JvmStatic
        val clickAction = "com.dravator.wakeuplight.action.APPWIDGET_CLICK"
    }

    @Inject
    lateinit var updater: NextAlarmWidgetUpdater

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Injection must come before the updater is touched, because the lateinit field throws
        // until it is set.
        App.getComponent().inject(this)
        updater.updateWidgets()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action string must match the one the updater puts on the widget's click intent. All
        // other broadcasts go to super, which dispatches onUpdate and the other widget callbacks.
        if (clickAction == intent.action) {
            val intent = Intent(context.applicationContext, AlarmListActivity::class.java)
            // NEW_TASK is required when starting an activity from a non-activity context.
            // SINGLE_TOP together with CLEAR_TOP reuses an existing alarm list instead of stacking
            // a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        } else {
            super.onReceive(context, intent)
        }
    }
}
