/*
 * Runs a ringing alarm from start until it is stopped or snoozed. startAlarm records the alarm in
 * the shared state holder and watches the phone's call state. When no call is active it starts a
 * once-per-second tick that compares the clock with the main alarm time. Each tick fades in the
 * pre-alarm track, switches to the main track with its own fade-in and vibration, or stops the
 * alarm after the configured turn-off time. stopAlarm and snoozeAlarm both run resetPlayback to
 * undo every side effect, then save changes to the alarm unless it is a preview. A call in
 * progress pauses ticking and releases the player, and ticking resumes once the phone is idle
 * again.
 */
package com.dravator.wakeuplight.ui.alarm

import android.content.Context
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import timber.log.Timber
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.helpers.AudioPlayer
import com.dravator.wakeuplight.helpers.IntentHelper
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.objects.AlarmStateHolder
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.RxHandlers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

/**
 * Coordinates alarm sound and volume when alarm is started or stopped.
 */
@Singleton
class AlarmController @Inject constructor(
        private val context: Context,
        private val alarmStateHolder: AlarmStateHolder,
        private val alarmsManager: AlarmsManager,
        private val telephonyManager: TelephonyManager,
        private val timeProvider: Clock,
        private val preferences: Preferences,
        private val alarmHelper: AlarmDefaults,
        private val vibrator: Vibrator,
        private val schedulers: SchedulersProvider,
        private val activityLauncher: IntentHelper,
        private val mediaPlayerController: AudioPlayer,
        private val alarmAnalytics: AlarmAnalytics) {

    /**
     * Set by startAlarm. Stop and snooze read it only after the state holder reports an alarm
     * going off.
     */
    private lateinit var alarm: Alarm
    /**
     * Keeps the alarm activity from being launched twice for one alarm; resetPlayback clears it.
     */
    private var activityLaunched: Boolean = false
    /**
     * Kept so stop and snooze can notify the listener given to startAlarm; it is never cleared.
     */
    private var callback: AlarmListener? = null
    /**
     * Last known call state; CallStateListener compares against it so repeated callbacks with the
     * same state do not restart ticking.
     */
    private var callIdle = true
    private val callStateListener = CallStateListener()
    /**
     * Used with repeat index 0, so the vibrator cycles through 500 ms off and 500 ms on until
     * vibrator.cancel.
     */
    private val vibrationPattern = longArrayOf(500, 500)
    /**
     * Scales the snooze interval per earlier snooze: a 10-minute base gives 7 minutes, then 4 (4.9
     * truncated).
     */
    private val snoozeDecay = 0.7f

    /**
     * Starts disposed so the first dispose in startTicking or stopTicking does nothing.
     */
    private var tickDisposable: Disposable = Disposables.disposed()

    /**
     * Tracks which track is loaded so each tick starts a track only when the phase changes.
     */
    private var playbackState: PlaybackState = PlaybackState.NONE

    /**
     * Starts playing pre alarm track if pre alarm is on and raises its volume until the main alarm time.
     * Then starts playing main alarm sound.
     */
    fun startAlarm(alarmIntentParams: AlarmIntentParams, listener: AlarmListener) {
        // A second start while ringing is ignored, keeping the first call's listener and alarm.
        if (alarmStateHolder.isAlarmGoingOff()) return

        Timber.d("Alarm started")

        callback = listener

        alarmStateHolder.alarmStarted(alarmIntentParams.alarm, alarmIntentParams.mainAlarmTime,
                alarmIntentParams.skipPreAlarm, alarmIntentParams.isPreview)
        alarm = alarmIntentParams.alarm

        alarmAnalytics.logAlarmStarted(alarmIntentParams)

        // Seeded from the current state so the listener's change check reacts only to real
        // transitions. During a call ticking waits until the call ends.
        callIdle = telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE
        // Unregistered with LISTEN_NONE in resetPlayback.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        if (callIdle) {
            // startWith(0L) makes the first state update run at once instead of after one second.
            startTicking()
        }

        // The listener is notified even when ticking is held back by a call.
        listener.onAlarmStarted()

        launchActivity()
    }

    /**
     * Stops alarm if active.
     */
    fun stopAlarm() {
        if (!alarmStateHolder.isAlarmGoingOff()) return

        Timber.d("Alarm stopped")

        alarmAnalytics.logStopped()

        resetPlayback()

        callback?.onAlarmStopped()

        onAlarmDismissed()
    }

    /**
     * Resets alarm volume and sound and schedules alarm for later date.
     */
    fun snoozeAlarm() {
        if (!alarmStateHolder.isAlarmGoingOff()) return

        Timber.d("Alarm snoozed")
        alarmAnalytics.logSnoozed()

        resetPlayback()

        callback?.onAlarmStopped()

        // Previews return after playback is reset, so nothing is rescheduled or saved.
        if (alarmStateHolder.isPreview()) return

        alarm.snoozeUntil(nextSnoozeTime())
        alarm.isSkipPreAlarmAfterSnooze = preferences.isSnoozePlayOnlyMainAlarm
        alarmsManager.saveAlarm(alarm)
    }

    private fun nextSnoozeTime(): LocalDateTime {
        // The preference is in milliseconds and toMinutes truncates, so 90000 ms gives 1 minute.
        var snoozeInterval = TimeUnit.MILLISECONDS.toMinutes(preferences.snoozeInterval.toLong())
        // The first snooze (count 0) always uses the full interval.
        if (preferences.isSnoozeReduceInterval && alarm.snoozeCount > 0) {
            // each further snooze shortens the interval, but not below one minute
            var reducedInterval = scaleSnoozeInterval(snoozeInterval, alarm.snoozeCount)

            // If truncation makes this interval equal the previous one, it drops by a minute. With
            // a 3-minute base and count 3, 1.029 and 1.47 both truncate to 1, so the result
            // becomes 0 and is then raised to 1.
            val previous = scaleSnoozeInterval(snoozeInterval, alarm.snoozeCount - 1)
            if (reducedInterval == previous) {
                reducedInterval--
            }
            snoozeInterval = max(reducedInterval, 1)
        }

        // Counted from now, not from the original alarm time.
        return timeProvider.now().plusMinutes(snoozeInterval)
    }

    private fun scaleSnoozeInterval(snoozeInterval: Long, snoozeCount: Int): Long {
        // toLong truncates toward zero, so a 0.98-minute result becomes 0.
        return (snoozeInterval * Math.pow(snoozeDecay.toDouble(), snoozeCount.toDouble())).toLong()
    }

    /**
     * Undoes everything startAlarm and the ticks set up: state holder, ticker, call listener,
     * player, system alarm volume, vibration and the launch flag.
     */
    private fun resetPlayback() {
        alarmStateHolder.alarmStopped()
        stopTicking()
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE)
        mediaPlayerController.release()
        alarmHelper.restoreAlarmVolume()
        vibrator.cancel()
        activityLaunched = false

        playbackState = PlaybackState.NONE
    }

    /**
     * Non-repeating alarms are disabled, the track rotation advances and the alarm is saved.
     */
    private fun onAlarmDismissed() {
        if (alarmStateHolder.isPreview()) return

        alarm.resetSnooze()
        if (!alarm.isRepeatAlarm()) {
            alarm.isEnabled = false
        }
        alarm.goToNextTrack()
        alarmsManager.saveAlarm(alarm)
    }

    private fun startTicking() {
        // Disposing first keeps two tickers from running when a call ends.
        tickDisposable.dispose()
        // counts every second and verifies alarm state
        tickDisposable = Observable
                .interval(1, TimeUnit.SECONDS, schedulers.computationScheduler)
                .startWith(0L)
                .observeOn(schedulers.mainScheduler)
                .subscribe({
                    // The interval counts on the computation scheduler, but observeOn delivers
                    // each update on the main scheduler.
                    updateAlarmState()
                }, RxHandlers.defaultErrorConsumer())
    }

    private fun stopTicking() {
        tickDisposable.dispose()
    }

    private fun launchActivity() {
        if (activityLaunched) return // activity already started
        activityLaunched = true
        activityLauncher.startAlarmActivity(context)
    }

    private fun updateAlarmState() {
        // Before the main time the difference is negative, so only the pre-alarm branch can run.
        // With an automaticTurnOffTime of 600000 the alarm stops on the first tick more than 10
        // minutes past the main time.
        val mainAlarmPassed = alarmStateHolder.mainAlarmTime().isBefore(timeProvider.now())
        val millisSinceMainAlarm = alarmStateHolder.mainAlarmTime().until(timeProvider.now(), ChronoUnit.MILLIS)
        if (mainAlarmPassed && millisSinceMainAlarm > preferences.automaticTurnOffTime) {
            Timber.d("Turned off alarm automatically, passed %s minutes since main alarm",
                    TimeUnit.MILLISECONDS.toMinutes(millisSinceMainAlarm))
            alarmAnalytics.logAutomaticallyStopped(TimeUnit.MILLISECONDS.toSeconds(millisSinceMainAlarm))
            // stopAlarm disposes this same ticker through resetPlayback.
            stopAlarm()
        } else if (mainAlarmPassed) {
            updateMainAlarmVolume()
            vibrateIfEnabled()
        } else {
            updatePreAlarmVolume()
        }
    }

    private fun updatePreAlarmVolume() {
        val preAlarmStartTime = alarmStateHolder.mainAlarmTime().minus(alarm.preAlarmSoundStartIntervalMs.toLong(), ChronoUnit.MILLIS)
        // The pre-alarm window opens preAlarmSoundStartIntervalMs before the main time; !isAfter
        // also accepts the exact start instant.
        if (alarm.isPreAlarmSoundEnabled && !preAlarmStartTime.isAfter(timeProvider.now())) {
            if (playbackState !== PlaybackState.PRE_ALARM) {
                Timber.d("Started playing pre alarm sound")
                // The system alarm stream is set to mid volume once; the player volume then ramps
                // inside it.
                alarmHelper.setAlarmVolume(alarmHelper.getMidVolume())
                mediaPlayerController.play(alarm.currentPreAlarmTrack(), R.raw.default_start_sound)
                playbackState = PlaybackState.PRE_ALARM
            }

            val timeUntilMainAlarm = timeProvider.now().until(alarmStateHolder.mainAlarmTime(), ChronoUnit.MILLIS)
            // With a 600000 ms window and 150000 ms left, this is 1 - 0.25 = 0.75, then capped by
            // preAlarmSoundMaxVolume, so 0.5 if that is the cap.
            val totallyPossibleVolume = 1 - timeUntilMainAlarm.toFloat() / alarm.preAlarmSoundStartIntervalMs
            val volume = Math.min(totallyPossibleVolume, alarm.preAlarmSoundMaxVolume)
            Timber.d("Set pre alarm volume to " + volume)
            mediaPlayerController.setVolume(volume)
        }
    }

    private fun vibrateIfEnabled() {
        if (alarm.isAlarmSoundEnabled && alarm.isVibrationEnabled) {
            vibrator.vibrate(vibrationPattern, 0)
        }
    }

    private fun updateMainAlarmVolume() {
        // Releases any pre-alarm track still playing when the main sound is off.
        if (!alarm.isAlarmSoundEnabled) {
            Timber.d("Main alarm disabled. Stopping playback.")
            mediaPlayerController.release()
            playbackState = PlaybackState.NONE
            return
        }

        if (playbackState !== PlaybackState.ALARM) {
            Timber.d("Started playing main alarm sound")
            // Releases the pre-alarm player before the main track starts.
            mediaPlayerController.release()
            alarmHelper.setAlarmVolume(alarmHelper.getMaxVolume())
            mediaPlayerController.play(alarm.currentAlarmTrack(), R.raw.default_alarm)
            playbackState = PlaybackState.ALARM
        }

        val timePassedSinceAlarm = alarmStateHolder.mainAlarmTime().until(timeProvider.now(), ChronoUnit.MILLIS).toFloat()
        // With volume 0.8, fade-in 60000 ms and 15000 ms passed this gives 0.2, capped at 0.8
        // after a minute. The 0.01 floor keeps the first tick audible.
        val currentVolume = alarm.alarmSoundVolume * timePassedSinceAlarm / preferences.mainAlarmFadeInLength
        val normalizedVolume = Math.max(Math.min(currentVolume, alarm.alarmSoundVolume), 0.01f)
        mediaPlayerController.setVolume(normalizedVolume)
    }

    private fun handleCallStateChange() {
        // Resetting playbackState to NONE makes the first tick after the call reload the track for
        // the current phase.
        if (!callIdle) {
            stopTicking()
            mediaPlayerController.release()
            playbackState = PlaybackState.NONE
        } else {
            startTicking()
        }
    }

    private enum class PlaybackState {
        PRE_ALARM,
        ALARM,
        NONE
    }

    private inner class CallStateListener : PhoneStateListener() {

        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            val newCallIdle = state === TelephonyManager.CALL_STATE_IDLE
            // Only a change between idle and non-idle acts; ringing to off-hook does not.
            if (newCallIdle != callIdle) {
                callIdle = newCallIdle
                handleCallStateChange()
            }
        }
    }

    /**
     * Observer for alarm state changes.
     */
    interface AlarmListener {

        /**
         * Called when alarm is started.
         */
        fun onAlarmStarted()

        /**
         * Called when alarm is stopped.
         */
        fun onAlarmStopped()
    }

}
