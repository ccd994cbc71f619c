/*
 * Hosts the main settings screen by putting a SettingsFragment in place of the activity's content
 * view, and shows the up arrow when an action bar exists.
 */
package com.dravator.wakeuplight.ui.settings

import android.os.Bundle
import com.dravator.wakeuplight.ui.BaseScreenActivity

class PrefsActivity : BaseScreenActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
    }
}
