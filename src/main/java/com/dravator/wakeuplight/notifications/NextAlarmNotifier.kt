/*
 * Keeps an ongoing notification for the next scheduled alarm in step with Preferences and the
 * alarm state, and builds the notification shown while an alarm goes off. refresh creates the
 * channels, then subscribes to the three next-alarm preferences and to the going-off flag, and
 * each emission runs updateNextAlarm. That method either cancels the notification, or loads the
 * alarm by id through AlarmsManager on the io scheduler and posts it from showNextAlarm. The
 * disposable field holds that single pending lookup, so a newer update or a cancel disposes it
 * first. buildGoingOffNotification only builds its notification and leaves posting it to the
 * caller.
 */
package com.dravator.wakeuplight.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.sdk.AndroidVersion
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.objects.AlarmStateHolder
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.ui.alarm.AlarmActivity
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.RxHandlers
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.getColorCompat
import com.dravator.wakeuplight.util.defaultIfEmpty

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.LocalDateTime

@Singleton
class NextAlarmNotifier @Inject constructor(
    private val context: Context,
    private val preferences: Preferences,
    private val notificationManager: NotificationManager,
    private val alarmStateHolder: AlarmStateHolder,
    private val alarmsManager: AlarmsManager,
    private val timeProvider: Clock
) {

    companion object {
        private const val CHANNEL_NEXT_ALARM = "CHANNEL_NEXT_ALARM"
        private const val CHANNEL_GOING_OFF_ALARM = "CHANNEL_GOING_OFF_ALARM"
        /**
         * One fixed id, so each notify replaces the earlier next-alarm notification and cancel
         * removes it.
         */
        private const val NOTIFICATION_NEXT_ALARM_ID = 1
    }

    /**
     * The pending alarm lookup started by updateNextAlarm; it starts empty, so the first dispose
     * does nothing.
     */
    private var disposable: Disposable = Disposables.empty()

    /**
     * Channels are created before the observers start, since from Oreo on a notification posted to
     * a missing channel is not shown; each call adds a further pair of subscriptions.
     */
    fun refresh() {
        createChannels()
        observePreferences()
        observeAlarmGoingOff()
    }

    private fun createChannels() {
        // Channels exist only from API 26, and below that NotificationCompat ignores the channel
        // id given to its builders.
        if (!AndroidVersion.isAtLeastOreo()) {
            return
        }
        val nextAlarmChannelName = context.getString(R.string.notification_channel_next_alarm)
        // Low importance keeps the sticky next-alarm notification unobtrusive, while the going-off
        // channel uses default importance.
        val nextAlarmChannel = NotificationChannel(CHANNEL_NEXT_ALARM, nextAlarmChannelName, NotificationManager.IMPORTANCE_LOW)
        // both channels are silent
        nextAlarmChannel.setSound(null, null)
        val alarmChannelName = context.getString(R.string.notification_channel_going_off_alarm)
        val alarmChannel = NotificationChannel(CHANNEL_GOING_OFF_ALARM, alarmChannelName, NotificationManager.IMPORTANCE_DEFAULT)
        alarmChannel.setSound(null, null)

        notificationManager.createNotificationChannels(listOf(nextAlarmChannel, alarmChannel))
    }

    @SuppressLint("CheckResult")
    private fun observePreferences() {
        // A change to the sticky-notification toggle, the next alarm id or its time redraws the
        // notification.
        preferences.observePreferences(
            R.string.prefs_show_new_alarm_sticky_notification,
            R.string.prefs_next_alarm_id,
            R.string.prefs_next_alarm_time
        )
            .subscribe(
                { updateNextAlarm() },
                RxHandlers.defaultErrorConsumer()
            )
    }

    @SuppressLint("CheckResult")
    private fun observeAlarmGoingOff() {
        // Redraws whenever the going-off flag emits, and while an alarm is going off
        // updateNextAlarm hides the sticky notification.
        alarmStateHolder.isAlarmGoingOffObservable().subscribe(
            { updateNextAlarm() },
            RxHandlers.defaultErrorConsumer()
        )
    }

    /**
     * Opens the alarm list, and CLEAR_TOP with SINGLE_TOP reuses an existing list activity and
     * closes those above it instead of stacking a new one.
     */
    private fun createContentIntent(): PendingIntent {
        val intent = Intent(context, AlarmListActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun updateNextAlarm() {
        val nextAlarmId = preferences.getNextAlarmId()
        val nextAlarmTime = preferences.getNextAlarmTime()
        // Any one of four conditions hides the notification: an alarm going off, no stored id, no
        // stored time, or the toggle turned off. For example, id 3 with a stored time but the
        // toggle off still cancels.
        if (alarmStateHolder.isAlarmGoingOff() || nextAlarmId == null || nextAlarmTime == null || !preferences.isShowNewAlarmStickyNotification) {
            // a lookup still running would post the notification again
            disposable.dispose()
            notificationManager.cancel(NOTIFICATION_NEXT_ALARM_ID)
            return
        }
        // drop a still running lookup of an earlier alarm
        disposable.dispose()
        // The alarm is loaded on the io scheduler, and with no observeOn, showNextAlarm runs on
        // that thread too; an error goes to the default consumer and leaves the earlier
        // notification in place.
        disposable = alarmsManager.getAlarm(nextAlarmId)
            .subscribeOn(Schedulers.io())
            .subscribe({ showNextAlarm(it, nextAlarmTime) }, RxHandlers.defaultErrorConsumer())
    }

    private fun showNextAlarm(alarm: Alarm, nextAlarmTime: LocalDateTime) {
        // The title is the snoozed one when the alarm reports isSnoozed at this moment, otherwise
        // the active one, and the text shows the time stored in Preferences rather than one
        // recomputed from the alarm.
        val notificationTitle = context.getString(if (alarm.isSnoozed(timeProvider.now())) R.string.notification_alarm_snoozed_title else R.string.notification_alarm_active_title)
        val notificationText = context.getString(R.string.notification_alarm_set_for, TimeFormatter.formatDayAndTime(context, nextAlarmTime))
        // Ongoing, so the user cannot swipe it away, and only the cancel in updateNextAlarm
        // removes it.
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_NEXT_ALARM)
            .setSmallIcon(R.drawable.ic_alarm_check)
            .setColor(context.getColorCompat(R.color.primary))
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setTicker(notificationTitle)
            .setOngoing(true)
            .setContentIntent(createContentIntent())
            .setWhen(0L)
        notificationManager.notify(NOTIFICATION_NEXT_ALARM_ID, notificationBuilder.build())
    }

    /**
     * Tapping opens AlarmActivity, and the title is the alarm description passed through
     * defaultIfEmpty with the running-title string, so an empty description still yields a title.
     */
    fun buildGoingOffNotification(alarm: Alarm): Notification {
        val intent = Intent(context, AlarmActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val title = alarm.description.defaultIfEmpty(context.getString(R.string.notification_alarm_is_running_title))

        return NotificationCompat.Builder(context, CHANNEL_GOING_OFF_ALARM)
            .setSmallIcon(R.drawable.ic_alarm)
            .setColor(context.getColorCompat(R.color.primary))
            .setContentTitle(title)
            .setContentText(context.getString(R.string.going_off_alarm_notification_go_to_alarm))
            .setWhen(0L)
            .setContentIntent(pendingIntent)
            .build()
    }
}
