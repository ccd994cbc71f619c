/*
 * Receives system broadcasts and the app's own alarm action. Boot completion, package replacement
 * and time zone changes each trigger a full reschedule through AlarmsManager. The alarm action is
 * handed to AlarmInteractor, and any other action is only logged as a warning.
 */
package com.dravator.wakeuplight.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.scheduling.AlarmsManager
import javax.inject.Inject

class AlarmReceiver : BroadcastReceiver() {

    @Inject
    lateinit var alarmsManager: AlarmsManager
    @Inject
    lateinit var interactor: AlarmInteractor

    override fun onReceive(context: Context, intent: Intent) {
        // Injection runs first on every broadcast, because reading either lateinit field in a
        // branch before injection would throw.
        App.getComponent().inject(this)
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                Timber.d("received BOOT_COMPLETED")
                alarmsManager.rescheduleAll()
            }
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                Timber.d("received ACTION_MY_PACKAGE_REPLACED")
                alarmsManager.rescheduleAll()
            }
            Intent.ACTION_TIMEZONE_CHANGED -> {
                Timber.d("received ACTION_TIMEZONE_CHANGED")
                alarmsManager.rescheduleAll()
            }
            alarmAction -> interactor.handleAlarmIntent(intent)
            else -> Timber.w("Unexpected receiver invocation with action ${intent.action}")
        }
    }

    companion object {
        val alarmAction = "com.dravator.wakeuplight.ACTION_ALARM"
    }


}
