/*
 * Main settings screen, built from the preferences XML resource. On creation it injects its
 * dependencies through the hosting PrefsActivity's component. It then wires click handlers that
 * open the snooze screen and the overlay permission screen, and hides platform-dependent entries.
 * A subscription that lives until onDestroy rewrites the battery minimum level text whenever the
 * low-battery pre-alarm setting emits. Each onResume refreshes the overlay entry's summary and
 * enabled state, so returning from the permission screen shows the new state.
 */
package com.dravator.wakeuplight.ui.settings

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dravator.wakeuplight.sdk.AndroidVersion
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.dialogs.DialogManager
import com.dravator.wakeuplight.helpers.IntentHelper
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.ui.RequestOwners
import com.dravator.wakeuplight.util.RxHandlers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import javax.inject.Inject

class SettingsFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var parentActivity: AppCompatActivity
    @Inject
    lateinit var dialogs: DialogManager
    @Inject
    lateinit var preferences: Preferences
    @Inject
    lateinit var schedulers: SchedulersProvider
    @Inject
    lateinit var platformHelper: PlatformHelper
    @Inject
    lateinit var activityLauncher: IntentHelper

    /**
     * Starts as an already-disposed placeholder, so onDestroy can dispose it even if onCreate
     * never reached subscribe.
     */
    private var disposable: Disposable = Disposables.disposed()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as PrefsActivity).component.inject(this)

        val batteryLevelEditText = findPreference<EditTextPreference>(
                preferences.getKey(R.string.prefs_battery_min_level))
        // Switches the battery level editor to a numeric keyboard each time its dialog binds the
        // EditText.
        batteryLevelEditText?.setOnBindEditTextListener(NumberInputTypeSetter)

        findPreference<Preference>(preferences.getKey(R.string.prefs_dummy_snooze_settings))
                ?.setOnPreferenceClickListener {
                    startActivity(Intent(activity, SnoozePrefsActivity::class.java))
                    true
                }

        // Fills the field once now; the subscription below repeats this on each emission.
        updateBatteryPreference()
        // Updates are observed on the main scheduler because they write to preference views.
        disposable = preferences
                .observePreferences(R.string.prefs_pre_alarm_disabled_when_battery_low)
                .observeOn(schedulers.mainScheduler)
                .subscribe(Consumer<Boolean> { updateBatteryPreference() }, RxHandlers.defaultErrorConsumer())

        val catOther = findPreference<Preference>(
                preferences.getKey(R.string.prefs_dummy_category_other))
        // The category and the overlay entry share the same platform check, so they are shown or
        // hidden together.
        catOther?.isVisible = platformHelper.isQOrLater()

        val drawOverlays = findPreference<Preference>(
                preferences.getKey(R.string.prefs_dummy_draw_overlays_permission))
        drawOverlays?.isVisible = platformHelper.isQOrLater()
        drawOverlays?.setOnPreferenceClickListener {
            // No request owner code is passed, so no result is routed back here; the new state is
            // picked up in onResume instead.
            activityLauncher.openOverlayPermissionScreen(parentActivity,
                    RequestOwners.noOwnerCode)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        val drawOverlaysPermission = findPreference<Preference>(
                preferences.getKey(R.string.prefs_dummy_draw_overlays_permission))
        // canDrawOverlays is only consulted from Marshmallow on; below that the summary and
        // enabled state defined in XML stay unchanged.
        if (AndroidVersion.isMarshmallowOrLater()) {
            val summary = if (platformHelper.canDrawOverlays()) R.string.granted else R.string.draw_overlays_permission_not_granted
            drawOverlaysPermission?.setSummary(summary)
            // Once the permission is granted the entry is disabled, since there is nothing left to
            // request.
            drawOverlaysPermission?.isEnabled = !platformHelper.canDrawOverlays()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    private object NumberInputTypeSetter : EditTextPreference.OnBindEditTextListener {
        override fun onBindEditText(editText: EditText) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    private fun updateBatteryPreference() {
        val batteryLevelEditText: EditTextPreference? =
                findPreference(preferences.getKey(R.string.prefs_battery_min_level))
        // The stored int is written back as a string, the form EditTextPreference holds its text
        // in.
        batteryLevelEditText?.text = preferences.batteryMinLevel.toString()
    }
}
