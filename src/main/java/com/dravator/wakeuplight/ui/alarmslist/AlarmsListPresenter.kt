/*
 * Drives the alarm list screen. It loads alarms from AlarmsManager, reacts to event-bus events,
 * turns row actions into saves, deletions and editor launches, and keeps a once-per-second
 * countdown to the next alarm. attachView registers on the event bus, starts the timer and
 * registers for activity results under the list owner, and detachView undoes all three. It also
 * decides when to ask for overlay permission, using promptShown so the prompt is raised at most
 * once until the user answers it.
 */
package com.dravator.wakeuplight.ui.alarmslist

import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.hannesdorfmann.mosby3.mvp.MvpNullObjectBasePresenter
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.events.AlarmDeletedEvent
import com.dravator.wakeuplight.events.AlarmEvent
import com.dravator.wakeuplight.events.AlarmsChangedEvent
import com.dravator.wakeuplight.events.NextAlarmUpdatedEvent
import com.dravator.wakeuplight.events.EventBusHelper
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.helpers.IntentHelper
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.ui.RequestOwners
import com.dravator.wakeuplight.ui.RequestResultDelegate
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.RxHandlers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AlarmsListPresenter @Inject constructor(private val activity: AppCompatActivity,
                                              private val alarmsManager: AlarmsManager,
                                              private val timeProvider: Clock,
                                              private val preferences: Preferences,
                                              private val alarmHelper: AlarmDefaults,
                                              private val schedulers: SchedulersProvider,
                                              private val platformHelper: PlatformHelper,
                                              private val activityLauncher: IntentHelper,
                                              private val screenUiDelegate: RequestResultDelegate,
                                              private val eventBus: EventBusHelper,
                                              private val appRaterController: AppRaterController)
    : MvpNullObjectBasePresenter<AlarmListView>(), RequestResultDelegate.RequestResultListener {

    /**
     * Starts as an already disposed handle, so detachView can dispose it even if no timer was
     * started.
     */
    private var subscription: Disposable = Disposables.disposed()
    /**
     * Stops a second overlay prompt while one is pending; it is reset when the user cancels or
     * accepts.
     */
    private var promptShown: Boolean = false

    override fun attachView(view: AlarmListView) {
        super.attachView(view)
        // Bus events reach the presenter only between here and detachView. The timer below starts
        // with a 0 tick so the countdown appears at once rather than after a second, and ticks
        // move to the main scheduler before touching the view.
        eventBus.register(this)
        // Refreshes the next alarm countdown every second
        subscription = Observable.interval(1, TimeUnit.SECONDS, schedulers.computationScheduler)
                .startWith(0L)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ updateNextAlarmTime() }, RxHandlers.defaultErrorConsumer())

        screenUiDelegate.registerListener(RequestOwners.listOwner, this)
    }

    fun maybeShowAppRater() {
        if (appRaterController.shouldShowDialog()) {
            view.showAppRater()
        }
    }

    override fun detachView() {
        super.detachView(false)
        eventBus.unregister(this)
        subscription.dispose()
        screenUiDelegate.unregisterListener(RequestOwners.listOwner)
    }

    /**
     * Left empty; all cleanup is done in detachView.
     */
    override fun destroy() {}

    @SuppressLint("CheckResult")
    fun loadAlarms() {
        // Reads alarms on the io scheduler and delivers them on the main scheduler. Each call is a
        // one-off load, which is also how a deletion event refreshes the list.
        alarmsManager.alarms
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ showAlarms(it) }, RxHandlers.defaultErrorConsumer())
    }

    private fun showAlarms(allAlarms: List<Alarm>) {
        view.showAlarms(allAlarms)
        // The overlay prompt is considered only when at least one alarm is enabled, so an empty
        // list never triggers it.
        if (allAlarms.any { it.isEnabled }) {
            maybeShowOverlayPermissionRequest()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmsRescheduled(event: NextAlarmUpdatedEvent) {
        updateNextAlarmTime()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmChange(event: AlarmEvent) {
        // A change to one alarm updates its row in place instead of reloading the list.
        view.updateAlarm(event.alarm)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmRemoved(event: AlarmDeletedEvent) {
        loadAlarms()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmEdited(event: AlarmsChangedEvent) {
        maybeShowOverlayPermissionRequest()
    }

    private fun updateNextAlarmTime() {
        val nextAlarmTime = preferences.getNextAlarmTime()
        if (nextAlarmTime == null) {
            view.showNoNextAlarm()
        } else {
            // remaining is measured in milliseconds from now to the stored time. For example,
            // 07:00:00 now and 07:30:00 next gives 1,800,000, and a stored time already in the
            // past gives a negative value.
            val remaining = timeProvider.now().until(nextAlarmTime, ChronoUnit.MILLIS)
            view.showNextAlarm(nextAlarmTime, remaining)
        }
    }

    fun setAlarmEnabled(alarm: Alarm, enabled: Boolean) {
        // Enabling is refused for an alarm with no enabled features. alarm.isEnabled is left
        // unchanged and the row is updated, so the switch can show the stored state again, and a
        // message explains why.
        if (enabled && !alarm.hasEnabledFeatures()) {
            view.updateAlarm(alarm)
            view.showNoEnabledFeaturesMessage()
            return
        }

        alarm.isEnabled = enabled
        alarmsManager.saveAlarm(alarm)

        // Disabling only saves; the toast and the overlay check follow only when enabling.
        if (enabled) {
            alarmHelper.showAlarmTimeToast(alarm)
            maybeShowOverlayPermissionRequest()
        }
    }

    fun deleteAlarm(alarm: Alarm) {
        alarmsManager.deleteAlarm(alarm)
        view.removeAlarm(alarm)
    }

    fun skipNextAlarm(alarm: Alarm) {
        alarmsManager.toggleSkip(alarm)
        // The view is asked to refresh so the rows can show the toggled skip state.
        view.refreshAlarms()
    }

    fun previewAlarm(alarm: Alarm) {
        alarmHelper.startAlarmPreview(alarm)
    }

    fun duplicateAlarm(alarm: Alarm) {
        view.openAlarmEditor(alarm.duplicateWithoutId())
    }

    fun addAlarm() {
        view.openAlarmEditor(null)
    }

    fun editAlarm(alarm: Alarm) {
        view.openAlarmEditor(alarm)
    }

    private fun maybeShowOverlayPermissionRequest() {
        // All four conditions must hold: no prompt pending, isQOrLater, overlay drawing not yet
        // allowed, and no earlier request recorded in preferences. Once setDrawOverlaysRequested
        // has run, this method raises no further prompt.
        if (!promptShown && platformHelper.isQOrLater() && !platformHelper.canDrawOverlays()
                && !preferences.isDrawOverlaysRequested) {
            promptShown = true
            view.showOverlayPermissionRequest()
        }
    }

    fun onOverlayPermissionRequestCancelled() {
        promptShown = false
        // Cancelling records the request just as accepting does, so declining the prompt also
        // stops it from being asked again.
        preferences.setDrawOverlaysRequested()
        view.refreshAlarms()
    }

    fun requestOverlayPermission() {
        promptShown = false
        preferences.setDrawOverlaysRequested()
        // listCode is the request code that onActivityResult checks, and listOwner is registered
        // with the delegate in attachView.
        activityLauncher.openOverlayPermissionScreen(activity, RequestOwners.listCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for the list's request code are handled; the denied message is shown when
        // overlay permission is still missing.
        if (requestCode == RequestOwners.listCode) {
            if (!platformHelper.canDrawOverlays()) {
                view.showOverlayPermissionDenied()
            }
        }
    }

}
