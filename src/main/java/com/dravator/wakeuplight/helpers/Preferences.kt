/*
 * Wraps the app's default SharedPreferences, keyed by string resource ids. It gives typed getters
 * for alarm, snooze, battery and display settings, and it stores the next scheduled alarm and the
 * app-rating state. Construction first writes defaults for missing keys, then registers a listener
 * that pushes each changed key into a subject that observePreferences filters. Several settings
 * are stored as numeric strings and mapped here to durations, days or orientations, with unknown
 * or unparsable values falling back to a fixed default. Rating state is kept as Gson JSON.
 */
package com.dravator.wakeuplight.helpers

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.ui.rating.RaterState
import com.dravator.wakeuplight.util.fromTimestamp
import com.dravator.wakeuplight.util.toTimestamp
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.WeekFields

@Singleton
class Preferences @Inject constructor(private val context: Context, private val gson: Gson) {
    private val preferences: SharedPreferences
    /**
     * A PublishSubject replays nothing, so subscribers only see keys changed after they subscribe.
     */
    private val preferenceChangedSubject: PublishSubject<String> = PublishSubject.create<String>()
    private val preferenceListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(p: SharedPreferences?, key: String?) {
            preferenceChangedSubject.onNext(key!!)
        }
    }

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        initDefaults()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private fun initDefaults() {

        // Each default is written only when its key is absent, which keeps existing user choices
        // across restarts.
        if (!containsKey(R.string.prefs_pre_alarm_disabled_when_battery_low)) {
            putBoolean(R.string.prefs_pre_alarm_disabled_when_battery_low, true)
        }
        if (!containsKey(R.string.prefs_battery_min_level)) {
            putString(R.string.prefs_battery_min_level, "10")
        }
        if (!containsKey(R.string.prefs_snooze_interval)) {
            // The snooze interval is stored as an int in milliseconds, so 5 minutes gives 300000.
            putInt(R.string.prefs_snooze_interval, TimeUnit.MINUTES.toMillis(5).toInt())
        }
        if (!containsKey(R.string.prefs_snooze_dismiss_ui)) {
            val values = context.resources.getStringArray(R.array.snooze_dismiss_ui_values)
            // The first entry of each value array becomes the default for these two list settings.
            putString(R.string.prefs_snooze_dismiss_ui, values[0])
        }
        if (!containsKey(R.string.prefs_alarm_screen_orientation)) {
            val values = context.resources.getStringArray(R.array.alarm_screen_orientation_values)
            putString(R.string.prefs_alarm_screen_orientation, values[0])
        }
        if (!containsKey(R.string.prefs_show_new_alarm_sticky_notification)) {
            putBoolean(R.string.prefs_show_new_alarm_sticky_notification, true)
        }
        if (!containsKey(R.string.prefs_first_day_of_week)) {
            // "0" means following the locale's first day of the week in firstDayOfWeek.
            putString(R.string.prefs_first_day_of_week, "0")
        }
        if (!containsKey(R.string.prefs_main_alarm_fade_in_length)) {
            // "2" maps to 15 seconds in mainAlarmFadeInLength.
            putString(R.string.prefs_main_alarm_fade_in_length, "2")
        }
        if (!containsKey(R.string.prefs_snooze_with_volume_buttons)) {
            putBoolean(R.string.prefs_snooze_with_volume_buttons, false)
        }
        if (!containsKey(R.string.prefs_automatic_turn_off_time)) {
            // "0" maps to Long.MAX_VALUE in automaticTurnOffTime.
            putString(R.string.prefs_automatic_turn_off_time, "0")
        }
        initAppRaterDefaults()
    }

    private fun initAppRaterDefaults() {

        // Runs only when no rater data exists yet. The new state is seeded with the do-not-show
        // flag from the older file, which defaults to false when absent.
        if (!containsKey(R.string.prefs_app_rater_data)) {
            // Carry over the flag from the separate "app_rater" preferences file
            val rater = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE)
            val doNotShowAgain = rater.getBoolean("PREF_DONT_SHOW_AGAIN", false)
            setAppRaterData(RaterState(doNotShowAgain))
        }
    }

    /**
     * Every helper resolves keys through this, so callers pass R.string ids rather than raw key
     * strings.
     */
    fun getKey(key: Int): String {
        return context.getString(key)
    }

    // SharedPreferences
    private fun putString(key: Int, value: String) {
        val editor = preferences.edit()
        editor.putString(getKey(key), value)
        // apply updates the in-memory values at once and writes them to disk asynchronously.
        editor.apply()
    }

    private fun getStringPref(key: Int): String? {
        return preferences.getString(getKey(key), null)
    }

    private fun putInt(key: Int, value: Int) {
        val editor = preferences.edit()
        editor.putInt(getKey(key), value)
        editor.apply()
    }

    private fun getIntPref(key: Int): Int {
        // Missing int, long and boolean values read as 0, 0 and false. The next-alarm getters
        // treat a long of 0 as "no value".
        return preferences.getInt(getKey(key), 0)
    }

    private fun putBoolean(key: Int, value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(getKey(key), value)
        editor.apply()
    }

    private fun getBooleanPref(key: Int): Boolean {
        return preferences.getBoolean(getKey(key), false)
    }

    private fun putLong(key: Int, value: Long) {
        val editor = preferences.edit()
        editor.putLong(getKey(key), value)
        editor.apply()
    }

    private fun getLongPref(key: Int): Long {
        return preferences.getLong(getKey(key), 0)
    }

    private fun containsKey(key: Int): Boolean {
        return preferences.contains(getKey(key))
    }

    private fun parseIntPref(key: Int): Int {
        val str = getStringPref(key)
        // Null and non-numeric strings both give 0. For example, "10" gives 10 and "abc" gives 0.
        return str?.toIntOrNull() ?: 0
    }

    val batteryMinLevel: Int
        get() = parseIntPref(R.string.prefs_battery_min_level)

    val isPreAlarmDisabledWhenBatteryLow: Boolean
        get() = getBooleanPref(R.string.prefs_pre_alarm_disabled_when_battery_low)

    val firstDayOfWeek: DayOfWeek
        get() {
            // For example, a stored "3" gives MONDAY. Index 0, unknown indexes and unparsable
            // values use the default locale's first day of the week.
            return when (parseIntPref(R.string.prefs_first_day_of_week)) {
                0 -> WeekFields.of(Locale.getDefault()).firstDayOfWeek
                1 -> DayOfWeek.SATURDAY
                2 -> DayOfWeek.SUNDAY
                3 -> DayOfWeek.MONDAY
                else -> WeekFields.of(Locale.getDefault()).firstDayOfWeek
            }
        }

    fun setNextAlarm(alarmId: Long, time: LocalDateTime) {
        // Time and id are written by two separate apply calls, so observers of both keys get two
        // change events.
        putLong(R.string.prefs_next_alarm_time, time.toTimestamp())
        putLong(R.string.prefs_next_alarm_id, alarmId)
    }

    fun clearNextAlarm() {
        // Zero in both fields means no alarm, and the getters turn 0 back into null. An alarm id
        // of 0 cannot be told apart from having no alarm.
        putLong(R.string.prefs_next_alarm_time, 0)
        putLong(R.string.prefs_next_alarm_id, 0)
    }

    fun getNextAlarmId(): Long? {
        val id = getLongPref(R.string.prefs_next_alarm_id)
        return if (id == 0L) null else id
    }

    fun getNextAlarmTime(): LocalDateTime? {
        val timestamp = getLongPref(R.string.prefs_next_alarm_time)
        return if (timestamp == 0L) null else timestamp.fromTimestamp()
    }

    val mainAlarmFadeInLength: Long
        get() = when (parseIntPref(R.string.prefs_main_alarm_fade_in_length)) {
            0 -> 0
            1 -> SECONDS.toMillis(5)
            2 -> SECONDS.toMillis(15)
            3 -> SECONDS.toMillis(30)
            4 -> MINUTES.toMillis(1)
            5 -> MINUTES.toMillis(2)
            else -> 0
        }

    val automaticTurnOffTime: Long
        get() {
            return when (parseIntPref(R.string.prefs_automatic_turn_off_time)) {
                // Long.MAX_VALUE is the value for no automatic turn-off. For example, "4" gives
                // 1800000 ms.
                0 -> java.lang.Long.MAX_VALUE
                1 -> MINUTES.toMillis(5)
                2 -> MINUTES.toMillis(10)
                3 -> MINUTES.toMillis(20)
                4 -> MINUTES.toMillis(30)
                5 -> MINUTES.toMillis(40)
                6 -> MINUTES.toMillis(50)
                7 -> HOURS.toMillis(1)
                else -> java.lang.Long.MAX_VALUE
            }
        }

    fun observePreferences(vararg keys: Int): Observable<Boolean> {
        // Ids are resolved to key strings once, when the stream is built.
        val keyList = ArrayList<String>(keys.size)
        for (k in keys) {
            keyList.add(getKey(k))
        }
        // Emits true each time any listed key changes. The value carries nothing beyond the event,
        // and an empty key list never emits.
        return preferenceChangedSubject
            .filter(PreferenceKeyFilter(keyList))
            .map(AlwaysTrueMapper)
    }

    val alarmScreenOrientation: Int
        get() {

            // Throws if the key is missing, which initDefaults prevents at construction. "2" gives
            // landscape, and anything unrecognised gives sensor orientation.
            return when (getStringPref(R.string.prefs_alarm_screen_orientation)!!) {
                "0" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                "1" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                "2" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }

    val snoozeDismissUi: String
        get() = getStringPref(R.string.prefs_snooze_dismiss_ui) ?: error("Should not be null")

    val snoozeInterval: Int
        get() = getIntPref(R.string.prefs_snooze_interval)

    val isSnoozeReduceInterval: Boolean
        get() = getBooleanPref(R.string.prefs_snooze_reduce_interval)

    val isSnoozePlayOnlyMainAlarm: Boolean
        get() = getBooleanPref(R.string.prefs_snooze_play_only_main_alarm)

    val isSnoozeWithVolumeButtons: Boolean
        get() = getBooleanPref(R.string.prefs_snooze_with_volume_buttons)

    val isShowNewAlarmStickyNotification: Boolean
        get() = getBooleanPref(R.string.prefs_show_new_alarm_sticky_notification)

    val isDrawOverlaysRequested: Boolean
        get() = getBooleanPref(R.string.prefs_draw_overlays_requested)

    fun setDrawOverlaysRequested() {
        putBoolean(R.string.prefs_draw_overlays_requested, true)
    }

    fun setAppRaterData(data: RaterState) {
        putString(R.string.prefs_app_rater_data, gson.toJson(data))
    }

    fun getAppRaterData(): RaterState {
        // A missing key passes a null string, for which Gson returns null, so a default RaterState
        // is returned instead.
        val obj: RaterState? = gson.fromJson(getStringPref(R.string.prefs_app_rater_data), AppRaterDataType().type)
        return obj ?: RaterState()
    }

    private class PreferenceKeyFilter(private val keys: List<String>) : Predicate<String> {

        @Throws(Exception::class)
        override fun test(preference: String): Boolean {
            // A linear lookup over the keys given to observePreferences.
            return keys.contains(preference)
        }
    }

    private object AlwaysTrueMapper : Function<String, Boolean> {

        @Throws(Exception::class)
        override fun apply(key: String): Boolean {
            return true
        }
    }

    /**
     * The TypeToken subclass gives Gson the RaterState type to deserialize into.
     */
    class AppRaterDataType : TypeToken<RaterState>()
}
