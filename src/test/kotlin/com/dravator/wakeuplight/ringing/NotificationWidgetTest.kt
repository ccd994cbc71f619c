/*
 * Robolectric tests that check the sticky notification and the home-screen widget against the next
 * stored alarm, and both run on the helpers in RingSupport. The first test stores an alarm two
 * hours ahead and checks notification id 1. It then rings the alarm, snoozes it through the
 * service's controller and turns the preference off, checking that same id 1 after each step. The
 * second test creates a NextAlarmWidgetProvider widget, reads its views, clicks it, and then
 * deletes the alarm. Most of this work runs off the test thread, so the checks sit inside
 * eventually blocks.
 */
package com.dravator.wakeuplight.ringing

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.dravator.wakeuplight.eventually
import com.dravator.wakeuplight.storedAlarms
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.alarmsManager
import com.dravator.wakeuplight.app
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider
import com.dravator.wakeuplight.idle
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.toTimestamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs 16 and 17: the next-alarm notification and the home-screen widget. */
@RunWith(RobolectricTestRunner::class)
class NotificationWidgetTest {

    /**
     * Destroys any AlarmService that ring started, so no service from this test outlives it; the
     * widget test starts none, and then this only idles.
     */
    @After
    fun tearDown() = stopRinging()

    /**
     * A missing key gives a null CharSequence, and Kotlin's toString on null yields the string
     * "null", so the assertion fails with a readable mismatch instead of a NullPointerException.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun stickyNotificationShowsNextAlarmAndHidesWhileRingingOrWhenOff() {
        val notifications = shadowOf(app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2)))
        // Computed from the same kind of LocalDateTime.now the app uses; an alarm two hours ahead
        // falls today, so the expected text is today's day and that time.
        val next = TimeFormatter.formatDayAndTime(app(), alarm.nextAlarmTime(LocalDateTime.now()))
        eventually {
            // The sticky notice and the later snoozed notice share id 1, so each check reads the
            // same slot.
            val sticky = notifications.getNotification(1)!!
            assertEquals("Next alarm", sticky.text(Notification.EXTRA_TITLE))
            assertEquals(app().getString(R.string.notification_alarm_set_for, next), sticky.text(Notification.EXTRA_TEXT))
            // FLAG_ONGOING_EVENT marks a notification the user cannot swipe away.
            assertTrue(sticky.flags and Notification.FLAG_ONGOING_EVENT != 0)
        }

        // While the alarm rings, the sticky notice must be gone; the service's own foreground
        // notification replaces it.
        val service = ring(alarm, LocalDateTime.now())
        assertNull(notifications.getNotification(1))
        // lastForegroundNotification is the notification the service passed to startForeground.
        val goingOff = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Alarm is running", goingOff.text(Notification.EXTRA_TITLE))
        assertEquals(AlarmActivityName, shadowOf(goingOff.contentIntent).savedIntent.component!!.className)

        // afterScheduling waits for the reschedule the snooze causes, so snoozeLaunchTime is
        // already stored when it is read below.
        afterScheduling { service.get().alarmController.snoozeAlarm() }
        // single() throws unless exactly one alarm is stored.
        val snoozeTime = TimeFormatter.formatDayAndTime(app(), storedAlarms().single().snoozeLaunchTime)
        eventually {
            val snoozed = notifications.getNotification(1)!!
            assertEquals("Alarm snoozed", snoozed.text(Notification.EXTRA_TITLE))
            assertEquals(app().getString(R.string.notification_alarm_set_for, snoozeTime), snoozed.text(Notification.EXTRA_TEXT))
        }

        // setPref commits synchronously and idles, so the notification must already be gone
        // without an eventually.
        setPref(R.string.prefs_show_new_alarm_sticky_notification, false)
        assertNull(notifications.getNotification(1))
    }

    @Test
    fun widgetShowsNextAlarmOrNoAlarmAndOpensTheList() {
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2)))
        val widgets = shadowOf(AppWidgetManager.getInstance(app()))
        // createWidget inflates the layout and runs the provider's update; idle lets that update
        // finish.
        val id = widgets.createWidget(NextAlarmWidgetProvider::class.java, R.layout.appwidget)
        idle()
        // Fetches the widget's view again on each call, so every check sees the latest update
        // rather than a stale view.
        fun text(viewId: Int) = widgets.getViewFor(id).findViewById<TextView>(viewId)
        val next = alarm.nextAlarmTime(LocalDateTime.now())
        eventually {
            // The expected time uses the context's 24-hour setting, which Robolectric reports for
            // app().
            assertEquals(TimeFormatter.formatTime(next.toLocalTime(), DateFormat.is24HourFormat(app())).toString(), text(R.id.time).text.toString())
            // "EEEE" gives the full weekday name in the default locale and time zone.
            assertEquals(SimpleDateFormat("EEEE").format(Date(next.toTimestamp())), text(R.id.weekDay).text.toString())
            assertEquals(View.GONE, text(R.id.noAlarm).visibility)
        }

        // Clicking the container fires its pending intent; the started activity is then read from
        // the shadow application's queue.
        widgets.getViewFor(id).findViewById<View>(R.id.container).performClick()
        idle()
        assertEquals(AlarmListActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)

        // Deletes the only alarm and waits for the reschedule, after which the widget must show
        // its no-alarm state.
        afterScheduling { alarmsManager().deleteAlarm(alarm) }
        eventually {
            assertEquals(View.VISIBLE, text(R.id.noAlarm).visibility)
            assertEquals(View.GONE, text(R.id.time).visibility)
            assertEquals("No alarm is scheduled", text(R.id.noAlarm).text.toString())
        }
    }

    private companion object {
        val AlarmActivityName = "com.dravator.wakeuplight.ui.alarm.AlarmActivity"
    }
}
