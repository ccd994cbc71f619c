/*
 * Seek-bar dialog for a SnoozeTimePreference. On bind it loads the preference's current minute
 * count into the seek bar and shows a duration label that follows every progress change. On a
 * positive close, the seek bar value is offered to the preference's change listener and stored
 * only if accepted.
 */
package com.dravator.wakeuplight.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import com.dravator.wakeuplight.R

class SnoozeTimeDialog : PreferenceDialogFragmentCompat() {

    private lateinit var durationView: TextView
    private lateinit var seekBar: SeekBar

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        durationView = view.findViewById(R.id.tvPercent)
        seekBar = view.findViewById(R.id.seekBar)
        // Progress 0..119 stands for 1..120 minutes
        seekBar.max = 119
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                this@SnoozeTimeDialog.updateDurationText()
            }
        })
        // The listener is attached first, so this can already refresh the label; the explicit call
        // below covers progress that does not change, e.g. a stored value of 0.
        seekBar.progress = getSnoozePreference().snoozeMinutes.toInt()
        updateDurationText()
    }

    private fun updateDurationText() {
        durationView.text = getSnoozePreference().formatDuration(seekBar.progress.toLong())
    }

    private fun getSnoozePreference(): SnoozeTimePreference {
        // The cast assumes the dialog was opened for a SnoozeTimePreference, as
        // SnoozePrefsFragment does.
        return preference as SnoozeTimePreference
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // Progress is stored unchanged in the zero-based unit; e.g. progress 29 becomes
            // snoozeMinutes 29, which is shown as 30 minutes.
            val value: Long = seekBar.progress.toLong()
            if (getSnoozePreference().callChangeListener(value)) {
                getSnoozePreference().snoozeMinutes = value
            }
        }
    }

    companion object {
        fun newInstance(key: String): SnoozeTimeDialog {
            val fragment = SnoozeTimeDialog()
            val b = Bundle()
            // "key" is the argument PreferenceDialogFragmentCompat reads to find its preference in
            // the target fragment.
            b.putString("key", key)
            fragment.arguments = b
            return fragment
        }
    }
}
