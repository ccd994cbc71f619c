/*
 * Drives the snoozed-alarm countdown. While a view is attached, it ticks once a second, formats
 * the seconds until the alarm's next time as hh:mm:ss, and closes the view once the alarm is no
 * longer snoozed. Stopping the snooze clears it, disables non-repeating alarms, saves the alarm
 * and closes the view. The alarm must be set before attachView, because the first tick fires
 * immediately.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.RxHandlers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SnoozedAlarmPresenter @Inject constructor(
        private val alarmsManager: AlarmsManager,
        private var schedulers: SchedulersProvider,
        private val timeProvider: Clock)
    : MvpBasePresenter<SnoozeAlarmView>() {

    lateinit var alarm: Alarm

    /**
     * Starts out disposed, so detachView can dispose it safely even if no ticker was ever started.
     */
    private var tickSubscription: Disposable = Disposables.disposed()

    override fun attachView(view: SnoozeAlarmView) {
        super.attachView(view)
        // startWith(0L) shows the remaining time at once instead of waiting for the first
        // one-second interval.
        tickSubscription = Observable
                .interval(1, TimeUnit.SECONDS, schedulers.computationScheduler)
                .startWith(0L)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ updateTimeLeft() }, RxHandlers.defaultErrorConsumer())
    }

    override fun detachView() {
        super.detachView()
        tickSubscription.dispose()
    }

    fun stopSnooze() {
        alarm.resetSnooze()
        // Only non-repeating alarms are disabled here; repeating ones keep their enabled flag.
        if (!alarm.isRepeatAlarm()) alarm.isEnabled = false
        alarmsManager.saveAlarm(alarm)
        view.close()
    }

    private fun updateTimeLeft() {
        val now = timeProvider.now()
        if (!alarm.isSnoozed(now)) {
            view.close()
            return
        }
        val secondsLeft = now.until(alarm.nextAlarmTime(now), ChronoUnit.SECONDS)

        // For example, 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05. Hours are not wrapped, so a value of 100 hours or more prints with three
        // digits.
        val hours = TimeUnit.SECONDS.toHours(secondsLeft)
        val minutes = TimeUnit.SECONDS.toMinutes(secondsLeft) % 60
        val seconds = secondsLeft % 60
        val timeLeft = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)

        view.setTimeLeft(timeLeft)
    }
}
