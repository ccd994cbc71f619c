/*
 * Background work that injects AlarmsManager and asks it to schedule the next alarm, with a tag
 * string in its companion for identifying this work.
 */
package com.dravator.wakeuplight.services

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.scheduling.AlarmsManager
import javax.inject.Inject

class AlarmSchedulingWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {


    @Inject
    lateinit var alarmsManager: AlarmsManager


    override fun doWork(): ListenableWorker.Result {
        App.getComponent().inject(this)

        alarmsManager.scheduleNext()
        // Success is returned without checking the scheduling outcome, so WorkManager never
        // retries this work.
        return ListenableWorker.Result.success()
    }

    companion object {
        val workerTag = "AlarmSchedulingWorker"
    }

}
