/*
 * Checks how day names are ordered and abbreviated according to the first-day-of-week preference,
 * and how durations and clock times become text. The preference is written straight into default
 * shared preferences as a string and read back through the alarm editor's helper, so every
 * assertion sees the value just committed. Durations and times go through TimeFormatter with fixed
 * inputs and exact expected strings.
 */
package com.dravator.wakeuplight

import android.provider.Settings
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity
import com.dravator.wakeuplight.util.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SATURDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

/** Rules: day-name ordering by the first-day-of-week preference, and duration and time formatting. */
@RunWith(RobolectricTestRunner::class)
class FormattingTest {

    /**
     * Commits synchronously so the next read sees the new value at once.
     */
    private fun setFirstDay(value: String) = PreferenceManager.getDefaultSharedPreferences(app()).edit()
            .putString(app().getString(R.string.prefs_first_day_of_week), value).commit()

    /**
     * Seven consecutive days from first, wrapping past Sunday; SATURDAY gives Saturday, Sunday,
     * Monday and on through Friday.
     */
    private fun week(first: DayOfWeek) = (0L..6L).map { first.plus(it) }

    @Test
    fun dayNamesStartAtTheChosenFirstDayOfWeek() {
        // Set before the editor is built, so its day row is laid out with Saturday first.
        setFirstDay("1")
        val editor = Robolectric.buildActivity(AlarmEditorActivity::class.java).setup().get()
        idle()
        val days = editor.findViewById<ViewGroup>(R.id.weekDaysView)
        val shown = (0 until days.childCount).map { days.getChildAt(it) as TextView }
        // Each day view carries its DayOfWeek as its tag, so order is checked by tags and labels
        // separately.
        assertEquals(week(SATURDAY), shown.map { it.tag })
        assertEquals(listOf("SAT", "SUN", "MON"), shown.take(3).map { it.text.toString() })

        val defaults = editor.alarmHelper
        // "0" and unknown values follow the locale (en-US: Sunday), "2" Sunday, "3" Monday.
        for ((value, first) in listOf("0" to SUNDAY, "2" to SUNDAY, "3" to MONDAY, "9" to SUNDAY)) {
            setFirstDay(value)
            // The stored value is the failure message, so a wrong mapping names its setting.
            assertEquals(value, week(first), defaults.orderedDayNames().keys.toList())
        }
        setFirstDay("3")
        // Names follow the week order, not the set's order: with Monday first, Sunday comes last.
        assertEquals("Mon Fri Sun", defaults.formatDayNames(setOf(SUNDAY, FRIDAY, MONDAY)))
        setFirstDay("2")
        assertEquals("Sun Mon Fri", defaults.formatDayNames(setOf(FRIDAY, MONDAY, SUNDAY)))
        // All seven days collapse into a single phrase, while an empty set gives null rather than
        // an empty string.
        assertEquals("Every day", defaults.formatDayNames(DayOfWeek.values().toSet()))
        assertNull(defaults.formatDayNames(setOf()))
    }

    @Test
    fun durationRoundsUpToWholeMinutesAndCountsDays() {
        // Partial minutes round up: 61 000 ms becomes 00:02 and 3 599 999 ms a full hour. 86 399
        // 001 ms rounds up to 24 hours, shown as 1 day 00:00. The last case is two days plus 3 661
        // s, that is 1 h 1 min 1 s, which rounds to 01:02.
        val cases = listOf(0L to "00:00", 60_000L to "00:01", 61_000L to "00:02", 3_599_999L to "01:00",
                86_340_000L to "23:59", 86_399_001L to "1 day 00:00", 2 * 86_400_000L + 3_661_000L to "2 days 01:02")
        for ((ms, text) in cases) assertEquals(text, TimeFormatter.formatDuration(app(), ms))
    }

    @Test
    fun timeFollowsTheTwelveOrTwentyFourHourClock() {
        // The flag chooses the 24-hour clock, in which hours are zero-padded.
        assertEquals("07:05", TimeFormatter.formatTime(LocalTime.of(7, 5), true).toString())
        assertEquals("00:00", TimeFormatter.formatTime(LocalTime.MIDNIGHT, true).toString())
        assertEquals("12:00 AM", TimeFormatter.formatTime(LocalTime.MIDNIGHT, false).toString())
        // The 12-hour result is a Spanned whose marker is drawn at half size; its single span
        // starts at index 4, the space before PM.
        val evening = TimeFormatter.formatTime(LocalTime.of(19, 30), false) as Spanned
        assertEquals("7:30 PM", evening.toString())
        val span = evening.getSpans(0, evening.length, RelativeSizeSpan::class.java).single()
        assertEquals(4, evening.getSpanStart(span))
        assertEquals(0.5f, span.sizeChange, 0f)

        val friday = LocalDateTime.of(2024, 1, 5, 19, 5)
        // The formatted text may use a narrow no-break space before the marker, so it is replaced
        // with a plain space before comparing.
        assertEquals("Fri 7:05 PM", TimeFormatter.formatDayAndTime(app(), friday).replace('\u202f', ' '))
        // Writing the system 12/24 setting switches formatDayAndTime to 24-hour output, whereas
        // formatTime takes that choice as an argument.
        Settings.System.putString(app().contentResolver, Settings.System.TIME_12_24, "24")
        assertEquals("Fri 19:05", TimeFormatter.formatDayAndTime(app(), friday))
    }
}
