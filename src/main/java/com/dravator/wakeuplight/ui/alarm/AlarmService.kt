/*
 * Foreground service that hosts a ringing alarm. start() packs the alarm, its times and the
 * preview flag into an intent and launches the service in the foreground; onStartCommand hands
 * those extras to AlarmController. The controller's listener moves the service to the foreground
 * with the going-off notification when the alarm starts, and removes it and stops the service when
 * the alarm stops. Destroying the service also stops the alarm.
 */
package com.dravator.wakeuplight.ui.alarm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.notifications.NextAlarmNotifier
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.objects.AlarmStateHolder
import javax.inject.Inject
import org.threeten.bp.LocalDateTime

class AlarmService : Service() {

    @Inject
    lateinit var alarmController: AlarmController
    @Inject
    lateinit var notificationController: NextAlarmNotifier
    @Inject
    lateinit var alarmStateHolder: AlarmStateHolder

    override fun onCreate() {
        super.onCreate()
        // Injection has to finish before onStartCommand uses the controller, notifier and state
        // holder.
        App.getComponent().inject(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        timber.log.Timber.d("onStartCommand $intent")
        if (intent.action == COMMAND_START) {
            startAlarm(intent)
        }
        // A not-sticky service is not restarted with a null intent after the system kills it,
        // which is why the intent parameter can be non-null.
        return Service.START_NOT_STICKY
    }

    private fun startAlarm(intent: Intent) {
        alarmController.startAlarm(AlarmIntents.getAlarmExtras(intent), object : AlarmController.AlarmListener {
            override fun onAlarmStarted() {
                // A service launched with startForegroundService must call startForeground soon
                // after, or the system stops the app. Notification id 2 identifies the going-off
                // notification.
                startForeground(2, notificationController.buildGoingOffNotification(alarmStateHolder.alarm()))
            }

            override fun onAlarmStopped() {
                // Passing true also removes the notification.
                stopForeground(true)
                stopSelf()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the alarm however the service ends, not only through onAlarmStopped.
        alarmController.stopAlarm()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private val COMMAND_START = "start"

        /**
         * alarmReceivedTime defaults to the moment of this call and later becomes the base for the
         * analytics "delay_since_received" value.
         */
        fun start(context: Context, alarm: Alarm, mainAlarmTime: LocalDateTime, skipPreAlarm: Boolean, isPreview: Boolean = false, alarmReceivedTime: LocalDateTime = LocalDateTime.now()) {
            val intent: Intent = Intent(context, AlarmService::class.java)
                    .setAction(COMMAND_START)
            ContextCompat.startForegroundService(context,
                    AlarmIntents.putAlarmExtras(intent, alarm, mainAlarmTime, skipPreAlarm, isPreview, alarmReceivedTime))
        }
    }

}
