/*
 * Drives whole ringing flows through the app's real components. An alarm is stored, then something
 * triggers it: the list's row menu, a fired platform alarm, or ring with a main time. The test
 * then checks the started service, the ringing screen, and what ends up stored and scheduled.
 * Slides on the ringing screen stand for snooze (up) and dismiss (down). Background writes are
 * awaited with idle or eventually, and tearDown ends any ringing and closes the list activity so
 * nothing carries into the next test.
 */
package com.dravator.wakeuplight.ringing

import android.app.Notification
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravator.wakeuplight.eventually
import com.dravator.wakeuplight.storedAlarms
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.idle
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.toTimestamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit

/** Jobs 9, 10, 11, 13 and 14: the alarm rings, and the user snoozes or dismisses it. */
@RunWith(RobolectricTestRunner::class)
class AlarmRingingTest {

    /**
     * Set only by the test that opens the list, so tearDown can take that activity through the
     * rest of its lifecycle.
     */
    private var list: ActivityController<AlarmListActivity>? = null

    @After
    fun tearDown() {
        stopRinging()
        // the list presenter leaves the app-wide event bus
        list?.pause()?.stop()?.destroy()
    }

    @Test
    fun previewFromRowMenuRingsWithoutSaving() {
        storeAlarm(Alarm(description = "Preview me", alarmTime = LocalTime.now().plusHours(3)))
        list = Robolectric.buildActivity(AlarmListActivity::class.java).setup()
        idle()
        // The only stored alarm sits at adapter position 0; the idle above lets the list load it
        // before the holder is looked up.
        val row = list!!.get().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the preview item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.preview))
        idle()

        val service = startRequestedService()
        val screen = ringingScreen().get()
        assertEquals("Preview me", screen.findViewById<TextView>(R.id.alarmNameView).text.toString())
        slide(screen, up = false)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // Unlike a dismiss, the preview leaves the stored alarm as it was: still enabled, with
        // sound index and snooze count at 0.
        val stored = storedAlarms().single()
        assertTrue(stored.isEnabled)
        assertEquals(0, stored.alarmSoundIndex)
        assertEquals(0, stored.snoozeCount)
    }

    @Test
    fun platformAlarmStartsServiceRingingScreenAndNotification() {
        storeAlarm(Alarm(description = "Wake up", alarmTime = LocalTime.now().plusMinutes(10)))
        // Scheduling runs in the background, so the platform alarm is polled for until it exists,
        // and only then fired.
        afterScheduling { alarmManagerShadow().fireAlarm(eventually { platformAlarm()!! }) }

        val service = startRequestedService()
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Wake up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val screen = ringingScreen().get()
        assertFalse(screen.isFinishing)
        assertEquals("Wake up", screen.findViewById<TextView>(R.id.alarmNameView).text.toString())
        assertTrue(service.get().alarmStateHolder.isAlarmGoingOff())
    }

    @Test
    fun slidingUpSnoozesAndReschedules() {
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2)))
        val service = ring(alarm, LocalDateTime.now())
        val screen = ringingScreen().get()
        val before = LocalDateTime.now()
        afterScheduling { slide(screen, up = true) }

        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(screen.isFinishing)
        eventually {
            val stored = storedAlarms().single()
            assertEquals(1, stored.snoozeCount)
            // default snooze length: 5 minutes
            assertEquals(5.0, before.until(stored.snoozeLaunchTime, ChronoUnit.SECONDS) / 60.0, 0.1)
            // The platform alarm is set for the snooze time itself, in epoch milliseconds.
            assertEquals(stored.snoozeLaunchTime.toTimestamp(), platformAlarm()!!.triggerAtMs)
        }
    }

    @Test
    fun slidingDownDismissesOneOffAlarmAndMovesToNextTrack() {
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2)))
        val service = ring(alarm, LocalDateTime.now())
        val screen = ringingScreen().get()
        afterScheduling { slide(screen, up = false) }

        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(screen.isFinishing)
        eventually {
            val stored = storedAlarms().single()
            // The alarm has no week days, so dismissing it turns it off, steps its sound index
            // from 0 to 1 and leaves no platform alarm set.
            assertFalse(stored.isEnabled)
            assertEquals(1, stored.alarmSoundIndex)
            assertNull(platformAlarm())
        }
    }

    @Test
    fun ringingPastTurnOffTimeStopsByItself() {
        setPref(R.string.prefs_automatic_turn_off_time, "1") // 5 minutes
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2)))
        // Rung six minutes after its main time, one minute past the five-minute turn-off, so it
        // stops at once and turns the alarm off with no user action.
        val service = ring(alarm, LocalDateTime.now().minusMinutes(6))

        assertFalse(service.get().alarmStateHolder.isAlarmGoingOff())
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        eventually { assertFalse(storedAlarms().single().isEnabled) }
    }
}
