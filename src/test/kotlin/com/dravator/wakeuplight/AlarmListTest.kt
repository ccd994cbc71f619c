/*
 * Robolectric tests for start-up and the alarm list. Each test saves alarms, opens the list
 * through ListKit and acts on rows, their switches and their popup menus. It then compares the
 * stored alarms, the preferences' next-alarm values, the shadow AlarmManager and the shown views.
 * The tall screen configuration lets several rows lay out at once. now and platformAlarms are
 * getters, read again on each use.
 */
package com.dravator.wakeuplight

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dravator.wakeuplight.ListKit.clickInDialog
import com.dravator.wakeuplight.ListKit.dialogTexts
import com.dravator.wakeuplight.ListKit.latestDialog
import com.dravator.wakeuplight.ListKit.list
import com.dravator.wakeuplight.ListKit.openMenu
import com.dravator.wakeuplight.ListKit.pick
import com.dravator.wakeuplight.ListKit.row
import com.dravator.wakeuplight.ListKit.rows
import androidx.work.WorkManager
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.services.AlarmSchedulingWorker
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.TimeFormatter
import com.dravator.wakeuplight.util.minDate
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.DayOfWeek.*
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import java.io.File
import java.util.concurrent.TimeUnit

/** Jobs 1, 2, 5-8, 25 and 26: app start-up and the alarm list screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class AlarmListTest {
    /**
     * A getter, so every read takes the current time; two reads in one test can differ.
     */
    private val now: LocalDateTime get() = LocalDateTime.now()
    private val platformAlarms get() = shadowOf(app().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before fun setUp() {
        ListKit.freshEventBus()
        // Overlays are allowed by default, so the overlay prompt appears only in the test that
        // turns this off.
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After fun close() = ListKit.closeAll()

    /**
     * single fails if no stored alarm or several carry the name.
     */
    private fun stored(name: String) = storedAlarms().single { it.description == name }

    private fun text(activity: AlarmListActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun switchOf(row: View) = row.findViewById<SwitchCompat>(R.id.alarmSwitch)

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun appStartUpBuildsGraphMediaFolderChannelsAndRecordsFirstLaunch() {
        idle()
        assertNotNull(App.getComponent())
        assertTrue(File(app().filesDir, "media").isDirectory)
        val notifications = app().getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel("CHANNEL_NEXT_ALARM"))
        assertNotNull(notifications.getNotificationChannel("CHANNEL_GOING_OFF_ALARM"))
        assertTrue(ListKit.prefs().getAppRaterData().firstAppLaunchTime.isAfter(now.minusMinutes(5)))
        // Start-up registers the rescheduling work once under its unique name.
        val rescheduling = WorkManager.getInstance(app()).getWorkInfosForUniqueWork(AlarmSchedulingWorker.workerTag)
        assertEquals(1, rescheduling.get(5, TimeUnit.SECONDS).size)
        // the wired next-alarm notification follows the schedule that start-up keeps
        saveAlarm(Alarm(alarmTime = now.plusHours(2).toLocalTime()))
        // One enabled alarm two hours ahead gives exactly one notification.
        eventually { assertEquals(1, shadowOf(notifications).allNotifications.size) }
    }

    @Test
    fun listShowsAlarmsSortedWithBadgesSwitchesAndNextAlarmLine() {
        val activity = list().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noAlarmsView).visibility)
        assertEquals(activity.getString(R.string.no_alarm_is_scheduled), text(activity, R.id.nextAlarmTimeView))
        assertFalse(activity.findViewById<View>(R.id.nextAlarmButton).isEnabled)

        // Times run one to four hours ahead. Near midnight some wrap past 00:00, which is why the
        // expected order below is taken by sorting on alarmTime instead of being written out.
        val alarms = listOf(
            Alarm(description = "off", isEnabled = false, alarmTime = now.plusHours(1).toLocalTime()),
            Alarm(description = "work", alarmTime = now.plusHours(2).toLocalTime(),
                weekDays = setOf(FRIDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY)),
            Alarm(description = "skipped", alarmTime = now.plusHours(3).toLocalTime()).apply { skipNextAlarm(now) },
            Alarm(description = "snoozed", alarmTime = now.plusHours(4).toLocalTime()).apply { snoozeUntil(now.plusMinutes(30)) })
        alarms.forEach { saveAlarm(it) }

        val rows = eventually {
            rows(activity).also { rows ->
                assertEquals(alarms.sortedBy { it.alarmTime }.map { it.description }, rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
            }
        }
        val is24 = DateFormat.is24HourFormat(activity)
        rows.zip(alarms.sortedBy { it.alarmTime }).forEach { (row, alarm) ->
            assertEquals(TimeFormatter.formatTime(alarm.alarmTime, is24).toString(), row.findViewById<TextView>(R.id.time).text.toString())
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noAlarmsView).visibility)
        assertFalse(switchOf(row(activity, "off")).isChecked)
        assertTrue(switchOf(row(activity, "work")).isChecked)
        // The days are given out of order but shown in week order.
        assertEquals("Mon Tue Wed Thu Fri", row(activity, "work").findViewById<TextView>(R.id.weekDays).text.toString())
        // "off" has no week days, so its day line is hidden.
        assertFalse(shown(row(activity, "off"), R.id.weekDays))
        assertTrue(shown(row(activity, "skipped"), R.id.skipAlarm))
        assertFalse(shown(row(activity, "skipped"), R.id.snoozed))
        assertTrue(shown(row(activity, "snoozed"), R.id.snoozed))
        // A snoozed alarm's switch stays on but cannot be changed.
        assertFalse(switchOf(row(activity, "snoozed")).isEnabled)
        assertTrue(switchOf(row(activity, "snoozed")).isChecked)
        assertFalse(shown(row(activity, "work"), R.id.skipAlarm) || shown(row(activity, "work"), R.id.snoozed))

        eventually {
            val next = activity.preferences.getNextAlarmTime()!!
            assertEquals(activity.getString(R.string.next_alarm_set_for, TimeFormatter.formatDayAndTime(activity, next)),
                text(activity, R.id.nextAlarmTimeView))
        }
        assertTrue(text(activity, R.id.remainingTimeView).startsWith("In "))
        assertTrue(activity.findViewById<View>(R.id.nextAlarmButton).isEnabled)
    }

    @Test
    fun rowSwitchEnablesAndDisablesButRefusesAlarmWithoutFeatures() {
        saveAlarm(Alarm(description = "plain", isEnabled = false, alarmTime = now.plusHours(2).toLocalTime()))
        saveAlarm(Alarm(description = "bare", isEnabled = false, isAlarmSoundEnabled = false,
            alarmTime = now.plusHours(3).toLocalTime()))
        val activity = list().get()
        // Both alarms are disabled, so nothing is scheduled yet.
        assertNull(platformAlarms.nextScheduledAlarm)

        switchOf(row(activity, "plain")).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm "))
        eventually {
            assertTrue(stored("plain").isEnabled)
            assertNotNull(platformAlarms.nextScheduledAlarm)
        }

        // "bare" has no feature enabled, so the switch is refused. The database keeps it off, the
        // switch flips back and a dialog explains why.
        switchOf(row(activity, "bare")).performClick()
        idle()
        assertFalse(stored("bare").isEnabled)
        assertFalse(switchOf(row(activity, "bare")).isChecked)
        assertTrue(dialogTexts().contains(activity.getString(R.string.alarm_has_no_enabled_features)))

        switchOf(row(activity, "plain")).performClick()
        eventually {
            assertFalse(stored("plain").isEnabled)
            // Turning off the only enabled alarm clears the stored next-alarm id and the platform
            // alarm.
            assertNull(activity.preferences.getNextAlarmId())
            assertNull(platformAlarms.nextScheduledAlarm)
        }
    }

    @Test
    fun rowMenuSkipsNextRunAndUndoesIt() {
        saveAlarm(Alarm(description = "off", isEnabled = false, alarmTime = now.plusHours(1).toLocalTime()))
        saveAlarm(Alarm(description = "a", alarmTime = now.plusHours(2).toLocalTime()))
        val activity = list().get()
        // A disabled alarm's menu does not offer skipping.
        assertFalse(openMenu(row(activity, "off")).menu.findItem(R.id.skipAlarm).isVisible)
        val before = eventually { activity.preferences.getNextAlarmTime()!! }

        var menu = openMenu(row(activity, "a"))
        assertEquals(activity.getString(R.string.skip_next_run), menu.menu.findItem(R.id.skipAlarm).title.toString())
        pick(menu, R.id.skipAlarm)
        eventually {
            assertTrue(stored("a").isSkippingNextAlarm(now))
            // "a" has no week days, so skipping its next run moves the next alarm exactly one day
            // later.
            assertEquals(before.plusDays(1), activity.preferences.getNextAlarmTime())
        }
        assertTrue(shown(row(activity, "a"), R.id.skipAlarm))

        menu = openMenu(row(activity, "a"))
        assertEquals(activity.getString(R.string.undo_skip_next_run), menu.menu.findItem(R.id.skipAlarm).title.toString())
        pick(menu, R.id.skipAlarm)
        eventually {
            // Undoing the skip resets skipUntilTime to minDate and brings back the earlier time.
            assertEquals(minDate, stored("a").skipUntilTime)
            assertEquals(before, activity.preferences.getNextAlarmTime())
        }
        assertFalse(shown(row(activity, "a"), R.id.skipAlarm))
    }

    @Test
    fun rowMenuDuplicateOpensEditorOnCopyWithoutId() {
        saveAlarm(Alarm(description = "gym", alarmTime = LocalTime.of(7, 45), weekDays = setOf(SATURDAY),
            isScreenLightEnabled = true, screenLightColor = 0xff00ff, isAlarmSoundEnabled = false, isSkipPreAlarmAfterSnooze = true))
        val activity = list().get()
        // Clears earlier starts so nextStarted returns the duplicate's intent.
        shadowOf(app()).clearNextStartedActivities()
        pick(openMenu(row(activity, "gym")), R.id.duplicate)

        val intent = ListKit.nextStarted()!!
        assertEquals(AlarmEditorActivity::class.java.name, intent.component!!.className)
        val copy = AlarmIntents.fromJson(intent.getStringExtra(AlarmEditorActivity.alarmKey)!!)
        // Id 0 marks the copy as a new alarm. Nothing is stored until the editor saves it, so one
        // row remains.
        assertEquals(0L, copy.id)
        assertEquals("gym", copy.description)
        assertEquals(LocalTime.of(7, 45), copy.alarmTime)
        assertEquals(setOf(SATURDAY), copy.weekDays)
        assertEquals(0xff00ff, copy.screenLightColor)
        assertFalse(copy.isAlarmSoundEnabled)
        assertTrue(copy.isSkipPreAlarmAfterSnooze)
        assertEquals(1, storedAlarms().size)
    }

    @Test
    fun rowMenuDeleteAsksFirstThenRemovesAlarmAndSchedule() {
        saveAlarm(Alarm(description = "a", alarmTime = now.plusHours(2).toLocalTime()))
        val activity = list().get()
        eventually { assertNotNull(platformAlarms.nextScheduledAlarm) }

        pick(openMenu(row(activity, "a")), R.id.delete)
        assertTrue(dialogTexts().contains(activity.getString(R.string.delete_alarm_confirmation)))
        (latestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // Cancelling the confirmation leaves the alarm stored.
        idle()
        assertEquals(1, storedAlarms().size)

        pick(openMenu(row(activity, "a")), R.id.delete)
        (latestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        eventually {
            assertTrue(storedAlarms().isEmpty())
            assertTrue(rows(activity).isEmpty())
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noAlarmsView).visibility)
            // Deleting the last alarm clears the next-alarm time and the platform alarm.
            assertNull(activity.preferences.getNextAlarmTime())
            assertNull(platformAlarms.nextScheduledAlarm)
        }
    }

    @Test
    fun overlayPromptOnQGrantOpensSystemScreenAndCancelIsRemembered() {
        // Overlays disallowed here is what makes the list show its prompt.
        ShadowSettings.setCanDrawOverlays(false)
        saveAlarm(Alarm(description = "a", alarmTime = now.plusHours(2).toLocalTime()))
        var controller = list()
        eventually { assertTrue(dialogTexts().contains(controller.get().getString(R.string.draw_overlays_permission_request))) }
        clickInDialog(controller.get().getString(R.string.grant_permission))
        val forResult = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, forResult.intent.action)
        assertEquals("package:com.dravator.wakeuplight", forResult.intent.dataString)
        // The requested flag is set on leaving for the system screen, before any result comes
        // back.
        assertTrue(controller.get().preferences.isDrawOverlaysRequested)
        // back from the system screen without the permission: the denied message
        shadowOf(controller.get()).receiveResult(forResult.intent, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(dialogTexts().contains(controller.get().getString(R.string.draw_overlays_permission_denied_message)))

        // the request flag cleared: the prompt comes back, and cancelling it is remembered
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
            .remove(app().getString(R.string.prefs_draw_overlays_requested)).commit()
        controller = list()
        val prompt = eventually { latestDialog().also { assertTrue(it.isShowing) } }
        clickInDialog(controller.get().getString(R.string.cancel), prompt)
        assertFalse(prompt.isShowing)
        // Cancelling the prompt also sets the flag, so it is not shown again.
        assertTrue(controller.get().preferences.isDrawOverlaysRequested)
        val shown = ShadowDialog.getShownDialogs().size
        val third = list().get()
        // Looking up the row and idling let the third screen load its alarm before the dialog
        // count is compared.
        row(third, "a")
        idle()
        // An unchanged count means the third screen showed no new prompt.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun adBannerContainerIsHiddenByTheFailedLoad() {
        val controller = Robolectric.buildActivity(AlarmListActivity::class.java).create().start()
        val container = controller.get().findViewById<View>(R.id.adContainer)
        // The container is made visible before resume, so a GONE result can only come from the ad
        // load failing after resume.
        container.visibility = View.VISIBLE
        controller.resume().visible()
        idle()
        assertEquals(View.GONE, container.visibility)
        controller.pause().stop().destroy()
    }
}
