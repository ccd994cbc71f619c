/*
 * Hosts the snooze settings screen. The activity installs a SnoozePrefsFragment built from the
 * snooze preferences XML. That fragment opens a SnoozeTimeDialog for SnoozeTimePreference entries
 * and leaves every other preference type to the default dialog handling.
 */
package com.dravator.wakeuplight.ui.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.ui.BaseScreenActivity

class SnoozePrefsActivity : BaseScreenActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, SnoozePrefsFragment())
                .commit()
        // The non-null assertion throws if the theme provides no action bar.
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
    }

    class SnoozePrefsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.snooze_preferences)
        }

        override fun onDisplayPreferenceDialog(preference: Preference) {
            val dialog = if (preference is SnoozeTimePreference) {
                SnoozeTimeDialog.newInstance(preference.getKey())
            } else {
                null
            }
            if (dialog != null) {
                // The target fragment is where the dialog looks up its preference by the key given
                // to newInstance, so it must be set before showing.
                dialog.setTargetFragment(this, 0)
                dialog.show(getFragmentManager()!!, null)
            } else {
                super.onDisplayPreferenceDialog(preference)
            }
        }
    }
}
