/*
 * A list preference whose summary text is a format pattern filled with the selected entry's label,
 * re-rendered each time a value is set.
 */
package com.dravator.wakeuplight.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

class AppListPreference @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null) :
        ListPreference(context, attrs) {

    override fun getSummary(): CharSequence? {
        val entry = entry
        val summary = super.getSummary()
        // With no pattern or no selected entry there is no summary; e.g. pattern "Open %s" with
        // entry "Clock" yields "Open Clock".
        return if (summary != null && entry != null) String.format(summary.toString(), entry) else null
    }

    override fun setValue(value: String) {
        super.setValue(value)
        notifyChanged()
    }
}
