/*
 * newInstance ignores its argument and always returns the vertical slider fragment. Subclasses
 * report the user's choice only through the protected dismiss and snooze, which pass it on to the
 * host activity.
 */
package com.dravator.wakeuplight.ui.snoozedismiss

import androidx.fragment.app.Fragment

/**
 * Base of the alarm screen's snooze and dismiss controls; tells the hosting activity, which must
 * implement SnoozeDismissListener, what the user chose.
 */
abstract class SnoozeDismissFragment : Fragment() {

    companion object {
        /**
         * Takes the prefs_snooze_dismiss_ui value; the vertical slider is the only control.
         */
        fun newInstance(snoozeDismissUi: String): SnoozeDismissFragment = VerticalSliderSnoozeDismissFragment()
    }

    /**
     * The cast throws if the fragment is detached (null activity) or if the host does not
     * implement SnoozeDismissListener, so this may only be called while the fragment is attached
     * to such a host.
     */
    protected fun dismiss() {
        (activity as SnoozeDismissListener).dismissAlarm()
    }

    protected fun snooze() {
        (activity as SnoozeDismissListener).snoozeAlarm()
    }

    interface SnoozeDismissListener {

        /**
         * Dismisses the alarm.
         */
        fun dismissAlarm()

        /**
         * Snoozes the alarm.
         */
        fun snoozeAlarm()
    }
}
