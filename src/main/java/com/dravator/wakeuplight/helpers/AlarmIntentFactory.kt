/*
 * Builds the intents and pending intents used to fire and show alarms. There is a broadcast intent
 * aimed at AlarmReceiver with its action set, optionally filled with alarm extras, and an intent
 * that opens AlarmListActivity. Pending intents are always created from the injected application
 * context, whatever context the caller holds.
 */
package com.dravator.wakeuplight.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.receivers.AlarmReceiver
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.AlarmIntents
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.LocalDateTime

@Singleton
class AlarmIntentFactory @Inject constructor(private val appContext: Context) {

    fun createAlarmIntent(context: Context, alarm: Alarm, mainAlarmTime: LocalDateTime, skipPreAlarm: Boolean): Intent {
        // The receiver intent is built first, and putAlarmExtras then adds this alarm's data to
        // it.
        return AlarmIntents.putAlarmExtras(createAlarmReceiverIntent(context), alarm, mainAlarmTime, skipPreAlarm)
    }

    fun createAlarmReceiverIntent(context: Context): Intent {
        return Intent(context, AlarmReceiver::class.java).setAction(AlarmReceiver.alarmAction)
    }

    fun createAlarmListIntent(): Intent {
        // These flags bring an existing AlarmListActivity to the front instead of stacking a new
        // copy. NEW_TASK is required because appContext is not an activity context.
        return Intent(appContext, AlarmListActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )
    }

    fun createBroadcastPendingIntent(requestCode: Int, intent: Intent, flag: Int): PendingIntent {
        return PendingIntent.getBroadcast(appContext, requestCode, intent, flag)
    }

    fun createActivityPendingIntent(requestCode: Int, intent: Intent, flag: Int): PendingIntent {
        return PendingIntent.getActivity(appContext, requestCode, intent, flag)
    }
}
