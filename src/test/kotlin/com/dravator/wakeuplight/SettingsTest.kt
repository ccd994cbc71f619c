/*
 * Launches the settings and snooze settings screens to check that every preference is shown, and
 * that clicks, list choices, text entry and the snooze length dialog store their values through
 * the app's Preferences object. It then checks the defaults of a fresh install. For each list
 * preference it writes every value of the string array as the settings screen would and compares
 * the typed value the getter returns. Preference rows are found by key in the
 * PreferenceFragmentCompat at android.R.id.content, and dialogs opened by a click are reached as
 * the latest shown AlertDialog. Each test begins with a new event bus and closes its screens
 * afterwards.
 */
package com.dravator.wakeuplight

import android.content.pm.ActivityInfo
import android.provider.Settings
import android.text.InputType
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.Preference
import com.dravator.wakeuplight.ListKit.launch
import com.dravator.wakeuplight.ListKit.nextStarted
import com.dravator.wakeuplight.ui.settings.PrefsActivity
import com.dravator.wakeuplight.ui.settings.SettingsFragment
import com.dravator.wakeuplight.ui.settings.SnoozePrefsActivity
import com.dravator.wakeuplight.ui.settings.SnoozeTimeDialog
import com.dravator.wakeuplight.ui.settings.SnoozeTimePreference
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields
import java.util.Locale
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS

/** Jobs 18 and 19 (settings screens), then the preference defaults and the list-preference index mappings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before fun setUp() = ListKit.freshEventBus()

    @After fun close() = ListKit.closeAll()

    /**
     * Expects the settings activities to put their preference fragment directly in
     * android.R.id.content; the cast fails if anything else is there.
     */
    private fun fragmentOf(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    /**
     * Looks the row up by the key's string resource and fails with a null error if the screen
     * lacks it.
     */
    private fun PreferenceFragmentCompat.pref(key: Int): Preference = findPreference(getString(key))!!

    /**
     * Works only for androidx AlertDialog instances; any other dialog makes the cast throw.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun settingsShowEveryPreferenceAndStoreChoices() {
        // Overlay drawing is reported as not granted; the overlay entry's summary and enabled
        // state below are checked against this.
        ShadowSettings.setCanDrawOverlays(false)
        val fragment = fragmentOf(launch(PrefsActivity::class.java).get()) as SettingsFragment
        val prefs = fragment.preferences
        // Every listed key must be present and visible, including the dummy entries that only lead
        // to other screens or to system settings.
        listOf(R.string.prefs_pre_alarm_disabled_when_battery_low, R.string.prefs_battery_min_level,
            R.string.prefs_dummy_snooze_settings, R.string.prefs_snooze_with_volume_buttons, R.string.prefs_snooze_dismiss_ui,
            R.string.prefs_main_alarm_fade_in_length, R.string.prefs_automatic_turn_off_time,
            R.string.prefs_alarm_screen_orientation, R.string.prefs_first_day_of_week,
            R.string.prefs_show_new_alarm_sticky_notification, R.string.prefs_dummy_category_other,
            R.string.prefs_dummy_draw_overlays_permission).forEach { assertTrue(fragment.pref(it).isVisible) }

        // A click toggles a switch preference. The sticky notification starts on and volume-button
        // snooze starts off, as the defaults test shows, so each ends inverted.
        fragment.pref(R.string.prefs_show_new_alarm_sticky_notification).performClick()
        fragment.pref(R.string.prefs_snooze_with_volume_buttons).performClick()
        assertFalse(prefs.isShowNewAlarmStickyNotification)
        assertTrue(prefs.isSnoozeWithVolumeButtons)

        // a list preference: its dialog's fifth entry is "1 minute", read back as 60 s of fade-in
        fragment.pref(R.string.prefs_main_alarm_fade_in_length).performClick()
        idle()
        // Position 4 is the fifth entry; a null view with a matching id is enough for the list's
        // click handling.
        latestAlert().listView.performItemClick(null, 4, 4L)
        idle()
        assertEquals(MINUTES.toMillis(1), prefs.mainAlarmFadeInLength)
        // The summary follows the entry just chosen.
        assertEquals("1 minute", fragment.pref(R.string.prefs_main_alarm_fade_in_length).summary.toString())

        // the battery level takes digits only
        val battery = fragment.pref(R.string.prefs_battery_min_level)
        // Before any change the summary shows the default of 10.
        assertEquals("10", battery.summary.toString())
        battery.performClick()
        idle()
        val editText = latestAlert().findViewById<EditText>(android.R.id.edit)!!
        // Compared exactly, so any added signed or decimal flag would fail it.
        assertEquals(InputType.TYPE_CLASS_NUMBER, editText.inputType)
        editText.setText("25")
        // The positive button stores the text, which is then read back as the Int 25.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(25, prefs.batteryMinLevel)

        // the overlay entry on Q+: not granted, opens the system screen
        val overlay = fragment.pref(R.string.prefs_dummy_draw_overlays_permission)
        // Without the permission the entry says so and stays enabled, so that it can open the
        // system permission screen.
        assertEquals(fragment.getString(R.string.draw_overlays_permission_not_granted), overlay.summary.toString())
        assertTrue(overlay.isEnabled)
        // Emptied so the next intent read is the one this click starts.
        shadowOf(app()).clearNextStartedActivities()
        overlay.performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted()!!.action)

        // The snooze entry opens SnoozePrefsActivity by explicit component.
        fragment.pref(R.string.prefs_dummy_snooze_settings).performClick()
        assertEquals(SnoozePrefsActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun snoozeSettingsLengthDialogAndSwitches() {
        // The same Preferences singleton the snooze screen writes to, so values stored by clicks
        // below read back here.
        val prefs = ListKit.prefs()
        val fragment = fragmentOf(launch(SnoozePrefsActivity::class.java).get())
        val length = fragment.pref(R.string.prefs_snooze_interval) as SnoozeTimePreference
        // Summary of the default interval of five minutes.
        assertEquals("5 min", length.summary.toString())

        length.performClick()
        idle()
        // The click adds a SnoozeTimeDialog fragment to the fragment's manager, and that fragment
        // shows the AlertDialog read next.
        assertTrue(fragment.parentFragmentManager.fragments.any { it is SnoozeTimeDialog })
        val dialog = latestAlert()
        val seekBar = dialog.findViewById<SeekBar>(R.id.seekBar)!!
        val label = dialog.findViewById<TextView>(R.id.tvPercent)!!
        // 120 positions, one per minute from 1 to 120: progress p means p + 1 minutes, so the
        // default of 5 min sits at 4.
        assertEquals(119, seekBar.max)
        assertEquals(4, seekBar.progress)
        assertEquals("5 min", label.text.toString())
        // Setting progress in code relabels at once: 0 is 1 min, 119 is 120 min shown in hours, 89
        // is 90 min.
        seekBar.progress = 0
        assertEquals("1 min", label.text.toString())
        seekBar.progress = 119
        // Trimmed, since the whole-hour label may carry surrounding space.
        assertEquals("2 hours", label.text.toString().trim())
        seekBar.progress = 89
        assertEquals("1 hour 30 min", label.text.toString())
        // Only the positive button stores the value, in milliseconds as an Int, and refreshes the
        // preference's summary.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(MINUTES.toMillis(90).toInt(), prefs.snoozeInterval)
        assertEquals("1 hour 30 min", length.summary.toString())

        // Both switches start off, so one click each turns them on.
        assertFalse(prefs.isSnoozeReduceInterval || prefs.isSnoozePlayOnlyMainAlarm)
        fragment.pref(R.string.prefs_snooze_reduce_interval).performClick()
        fragment.pref(R.string.prefs_snooze_play_only_main_alarm).performClick()
        assertTrue(prefs.isSnoozeReduceInterval)
        assertTrue(prefs.isSnoozePlayOnlyMainAlarm)
    }

    @Test
    fun preferenceDefaultsAndIndexMappingsFollowTheArrays() {
        val prefs = ListKit.prefs()
        // Defaults of a fresh install, before any preference is written.
        assertTrue(prefs.isPreAlarmDisabledWhenBatteryLow)
        assertEquals(10, prefs.batteryMinLevel)
        assertEquals(MINUTES.toMillis(5).toInt(), prefs.snoozeInterval)
        assertEquals("vertical_slider", prefs.snoozeDismissUi)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, prefs.alarmScreenOrientation)
        assertTrue(prefs.isShowNewAlarmStickyNotification)
        // The default first day follows the locale, like the first value of the first-day array.
        assertEquals(WeekFields.of(Locale.getDefault()).firstDayOfWeek, prefs.firstDayOfWeek)
        assertEquals(SECONDS.toMillis(15), prefs.mainAlarmFadeInLength)
        // Automatic turn-off defaults to Long.MAX_VALUE, the same value the first entry of its
        // array maps to.
        assertEquals(Long.MAX_VALUE, prefs.automaticTurnOffTime)
        assertFalse(prefs.isSnoozeWithVolumeButtons || prefs.isSnoozeReduceInterval || prefs.isSnoozePlayOnlyMainAlarm)
        assertFalse(prefs.isDrawOverlaysRequested || prefs.getAppRaterData().doNotShowAgain)

        // each value of a list preference's array, stored as the settings screen stores it, maps to its entry
        val store = PreferenceManager.getDefaultSharedPreferences(app())
        // For each index i, writes values[i] as a string, reads the typed value and compares it
        // with expected[i], using the entry label and raw value as the failure message. Both array
        // sizes are checked first, so an array item with no expected value fails.
        fun <T> check(key: Int, values: Int, entries: Int, expected: List<T>, read: () -> T) {
            val res = app().resources
            assertEquals(expected.size, res.getStringArray(values).size)
            assertEquals(expected.size, res.getStringArray(entries).size)
            res.getStringArray(values).forEachIndexed { i, v ->
                store.edit().putString(app().getString(key), v).commit()
                assertEquals("${res.getStringArray(entries)[i]} ($v)", expected[i], read())
            }
        }
        // The first value follows the locale; the rest give Saturday, Sunday and Monday in that
        // order.
        check(R.string.prefs_first_day_of_week, R.array.first_day_of_week_values, R.array.first_day_of_week_entries,
            listOf(WeekFields.of(Locale.getDefault()).firstDayOfWeek, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY, DayOfWeek.MONDAY)) { prefs.firstDayOfWeek }
        // Fade-in values map to milliseconds; the fifth gives 60 000 ms, the same choice the
        // settings test makes in the dialog.
        check(R.string.prefs_main_alarm_fade_in_length, R.array.main_alarm_fade_in_length_values, R.array.main_alarm_fade_in_length_entries,
            listOf(0L, 5_000L, 15_000L, 30_000L, 60_000L, 120_000L)) { prefs.mainAlarmFadeInLength }
        // The first value maps to Long.MAX_VALUE and the rest to minutes in milliseconds, so 5 min
        // is 300 000 ms.
        check(R.string.prefs_automatic_turn_off_time, R.array.automatic_turn_off_time_values, R.array.automatic_turn_off_time_entries,
            listOf(Long.MAX_VALUE) + listOf(5L, 10, 20, 30, 40, 50, 60).map { MINUTES.toMillis(it) }) { prefs.automaticTurnOffTime }
        // Stored strings map to ActivityInfo orientation constants in array order.
        check(R.string.prefs_alarm_screen_orientation, R.array.alarm_screen_orientation_values, R.array.alarm_screen_orientation_entries,
            listOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) { prefs.alarmScreenOrientation }

        // unknown or non-numeric values fall back
        store.edit().putString(app().getString(R.string.prefs_main_alarm_fade_in_length), "9")
            .putString(app().getString(R.string.prefs_automatic_turn_off_time), "x")
            .putString(app().getString(R.string.prefs_battery_min_level), "").commit()
        // "9" is not a value of the fade-in array and reads as 0, not as the 15 s default.
        assertEquals(0L, prefs.mainAlarmFadeInLength)
        // A non-numeric turn-off time reads as Long.MAX_VALUE, the same as the default.
        assertEquals(Long.MAX_VALUE, prefs.automaticTurnOffTime)
        // An empty battery level reads as 0 rather than the default of 10.
        assertEquals(0, prefs.batteryMinLevel)
    }
}
