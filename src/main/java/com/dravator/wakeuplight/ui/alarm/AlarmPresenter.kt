/*
 * Drives the screen shown while an alarm rings: it shows the alarm's description and light, the
 * current time, a brightening screen light and the flashlight, and closes the screen once the
 * alarm stops. attachView must run first, because it loads the alarm and subscribes to the alarm
 * state. The lifecycle observer it registers starts a one-second timer on resume and stops it on
 * pause. Each tick shows the time and calls updateScreenLight and updateFlashLight, which compare
 * the clock with the main alarm time. pause and resume let the user bring the content back over
 * the light; they share the paused flag with the ramp.
 */
package com.dravator.wakeuplight.ui.alarm

import android.graphics.Color
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.objects.AlarmStateHolder
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.DeviceUtils
import com.dravator.wakeuplight.util.RxHandlers
import com.dravator.wakeuplight.util.TimeFormatter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AlarmPresenter @Inject constructor(
        private val activity: AppCompatActivity,
        private val alarmStateHolder: AlarmStateHolder,
        private val alarmController: AlarmController,
        private val lifecycle: Lifecycle,
        private val timeProvider: Clock,
        private val schedulers: SchedulersProvider,
        private val platformHelper: PlatformHelper,
        private val appRaterController: AppRaterController,
        private val flashlightController: FlashlightController
) : MvpBasePresenter<AlarmView>() {

    /**
     * Set only in attachView, and only while an alarm is going off, so updateAlarmInfo or a timer
     * tick before that throws UninitializedPropertyAccessException.
     */
    lateinit private var alarm: Alarm
    /**
     * Read only when the alarm-state stream reports that the alarm stopped; if false, the screen
     * just finishes without opening the list.
     */
    var launchAlarmListOnFinish: Boolean = false
    private var screenLightStarted: Boolean = false

    private var paused: Boolean = false
    private val brightnessRampFraction = 0.75f
    private val shadowFadeFraction = 0.25f
    private val minBrightness = 0.01f

    /**
     * Both start out already disposed, so calling dispose in detachView or onPause before anything
     * was subscribed does nothing.
     */
    private var alarmSubscription: Disposable = Disposables.disposed()
    private var timerSubscription: Disposable = Disposables.disposed()

    override fun attachView(view: AlarmView) {
        super.attachView(view)
        // With no alarm ringing there is nothing to show, so the list is opened and the screen
        // closed before the alarm is loaded or anything is subscribed.
        if (!alarmStateHolder.isAlarmGoingOff()) {
            view.openAlarmList()
            view.finish()
            return
        }
        // Preview runs are not counted toward the rating prompt.
        if (!alarmStateHolder.isPreview()) {
            appRaterController.recordPositiveEvent()
        }
        alarm = alarmStateHolder.alarm()
        subscribeAlarmState()
        // Registered after the alarm is loaded, because a lifecycle that is already resumed
        // delivers onResume at once and the first tick reads the alarm.
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun detachView() {
        super.detachView()
        alarmSubscription.dispose()
        lifecycle.removeObserver(lifecycleObserver)
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            startTimerTask()
        }

        override fun onPause(owner: LifecycleOwner) {
            timerSubscription.dispose()
            // Stopping the timer alone would leave the last ramp brightness and the torch on while
            // the screen is not in front.
            resetBrightnessOnly()
            flashlightController.turnOff()
        }
    }

    fun setSurfaceView(surfaceView: SurfaceView) {
        flashlightController.attachSurface(surfaceView)
    }

    private fun subscribeAlarmState() {
        // Only a false value acts; true values are ignored, and the result is delivered on the
        // main scheduler because it touches the view.
        alarmSubscription = alarmStateHolder.isAlarmGoingOffObservable()
                .observeOn(schedulers.mainScheduler)
                .subscribe({ isAlarmGoingOff ->
                    if (!isAlarmGoingOff) {
                        if (launchAlarmListOnFinish) {
                            view.openAlarmList()
                        }
                        view.finish()
                    }
                }, RxHandlers.defaultErrorConsumer())
    }

    fun isAlarmGoingOff(): Boolean {
        return alarmStateHolder.isAlarmGoingOff()
    }

    fun updateAlarmInfo() {
        // A missing description is shown as empty text; an image URI, when present, takes the
        // place of the solid light colour.
        view.showAlarmDescription(alarm.description ?: "")
        val backgroundUri = alarm.screenLightImageUri()
        if (backgroundUri == null) {
            view.setLightColor(alarm.screenLightColor)
        } else {
            view.showLightImage(backgroundUri.toString())
        }
    }

    private fun resetBrightnessOnly() {
        // The same -1f is passed by pause, so pausing and leaving the screen both undo the ramp
        // brightness the same way.
        view.setScreenBrightness(-1f)
    }

    private fun updateScreenLight() {
        val alarmTime = alarmStateHolder.mainAlarmTime()
        val screenStartTime = alarmTime.minus(alarm.screenLightStartIntervalMs.toLong(), ChronoUnit.MILLIS)
        // paused freezes the screen-light ramp at its last value until the fade-out
        // started by resume clears it.
        if (!alarm.isScreenLightEnabled || screenStartTime.isAfter(timeProvider.now()) || paused) return
        // screenLightStarted makes hideContent run once, not on every tick.
        if (!screenLightStarted) {
            view.hideContent()
            screenLightStarted = true
        }
        // Once the alarm time has passed, the ramp is skipped and the light stays at full
        // brightness with a fully transparent overlay.
        if (alarmStateHolder.mainAlarmTime().isBefore(timeProvider.now())) {
            view.setScreenBrightness(1f)
            view.setShadowColor(0)
            return
        }

        // brightness ramps up over the interval, the dark overlay fades out in its first part
        val millis = timeProvider.now().until(alarmStateHolder.mainAlarmTime(), ChronoUnit.MILLIS).toFloat()
        // Example with a 60000 ms interval and 57000 ms left: alpha 0.05, value 0.05 / 0.75 ≈
        // 0.067, shadow alpha 1 - 0.05 / 0.25 = 0.8, so argb alpha 204. With 30000 ms left:
        // alpha 0.5, value ≈ 0.67, shadow alpha 0. At alpha 0 the value is clamped up to 0.01.
        val alpha = 1f - millis / alarm.screenLightStartIntervalMs
        val scaledAlpha = Math.min(alpha / brightnessRampFraction, 1f)
        view.setScreenBrightness(Math.max(scaledAlpha, minBrightness))

        val shadowAlpha = Math.max(1f - alpha / shadowFadeFraction, 0f)
        view.setShadowColor(Color.argb((255 * shadowAlpha).toInt(), 0, 0, 0))
    }

    private fun updateFlashLight() {

        val alarmTime = alarmStateHolder.mainAlarmTime()
        val flashStartTime = alarmTime.minus(alarm.flashLightStartIntervalMs.toLong(), ChronoUnit.MILLIS)
        // Called every tick, and it only ever turns the light on; repeated calls are harmless
        // because turnOn returns early once the torch is enabled.
        if (!alarm.isFlashLightEnabled || flashStartTime.isAfter(timeProvider.now())) return
        // Permission and flash hardware are checked on every tick, so a permission granted while
        // the alarm rings takes effect on the next tick.
        if (!DeviceUtils.hasPermission(activity, android.Manifest.permission.CAMERA) || !DeviceUtils.hasFlash(activity)) return
        flashlightController.turnOn()
    }

    fun pause() {
        paused = true
        // screenLightStarted stays true, so hideContent is not called again after resume; the
        // content is removed only by the fade-out.
        view.showContent()
        resetBrightnessOnly()
    }

    private fun startTimerTask() {
        // startWith(0L) triggers an immediate first update instead of waiting one second, and each
        // resume replaces the previous subscription.
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS, schedulers.computationScheduler)
                .startWith(0L)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ updateTimeDisplay() }, RxHandlers.defaultErrorConsumer())
    }

    private fun updateTimeDisplay() {
        view.showTime(TimeFormatter.formatTime(timeProvider.now().toLocalTime(), platformHelper.is24HourFormat()))
        updateScreenLight()
        updateFlashLight()
    }

    /**
     * Does nothing unless paused. paused stays true until the fade-out ends.
     */
    fun resume() {
        if (!paused) return
        // paused is cleared only in the fade-out callback, so the ramp stays frozen during the
        // fade and a second resume in the meantime starts another fade.
        view.fadeOutContent {
            paused = false
        }
    }

    fun dismissAlarm() {
        alarmController.stopAlarm()
    }

    fun snoozeAlarm() {
        alarmController.snoozeAlarm()
    }
}
