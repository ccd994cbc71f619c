/*
 * Dialog preference holding a snooze length as a zero-based minute count, where 0 means one
 * minute. The value is persisted as an int of milliseconds for count + 1 minutes and read back by
 * the reverse conversion. Every assignment persists the value, notifies dependents only when their
 * disabled state flips, and refreshes the summary. The summary shows the duration as hours and
 * minutes.
 */
package com.dravator.wakeuplight.ui.settings

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.DialogPreference
import com.dravator.wakeuplight.R
import java.util.concurrent.TimeUnit

class SnoozeTimePreference @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = TypedArrayUtils.getAttr(context,
                                                             R.attr.dialogPreferenceStyle,
                                                             android.R.attr.dialogPreferenceStyle),
                                                     defStyleRes: Int = 0) :
        DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    // Persisted as milliseconds of (snoozeMinutes + 1)
    var snoozeMinutes: Long = 0
        set(minutes) {
            // Blocking state is taken before and after the change so dependents are notified only
            // when it actually flips.
            val wasBlocking = shouldDisableDependents()

            field = minutes
            // E.g. snoozeMinutes 9 persists 600000 ms, that is 10 minutes.
            persistInt(TimeUnit.MINUTES.toMillis(minutes + 1).toInt())
            val isBlocking = shouldDisableDependents()
            if (isBlocking != wasBlocking) {
                notifyDependencyChange(isBlocking)
            }
            notifyChanged()
        }

    private val minuteSuffix: String

    init {
        setDialogLayoutResource(R.layout.snooze_time_preference)
        minuteSuffix = context.getString(R.string.snooze_activity_minute)
        setPositiveButtonText(R.string.save)
        setNegativeButtonText(R.string.cancel)
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        // The XML default is read as an int in the same millisecond unit as the persisted value.
        return a.getInt(index, 0)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        val ms = getPersistedInt(defaultValue as Int? ?: 0)
        // Reverses the persisted form: e.g. 600000 ms gives 10 minutes, minus 1, so 9.
        snoozeMinutes = TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) - 1
    }

    fun formatDuration(minutes: Long): String {
        // Adds 1 to get the shown length: e.g. 89 gives 90, shown as 1 hour then 30 minutes; 119
        // gives 120, two hours with no minute part.
        val durationMinutes = (minutes + 1).toInt()
        var result = ""
        if (durationMinutes >= 60) {
            val hours = durationMinutes / 60
            result += hours.toString() + " " + context.resources.getQuantityString(R.plurals.hours, hours) + " "
        }
        val mins = durationMinutes % 60
        if (mins > 0) {
            result += mins.toString() + " " + minuteSuffix
        }
        return result
    }

    override fun getSummary(): CharSequence? {
        return formatDuration(snoozeMinutes)
    }
}
