/*
 * Opens an editor for one alarm and picks its source from the intent extras: a JSON-encoded alarm,
 * an alarm loaded by database id off the main thread, or a new default alarm. The editor
 * subcomponent is built around the toolbar and injects this activity first. Each successful path
 * ends in onAlarmLoaded, which stores the alarm and adds either the snoozed-alarm view or the
 * regular editor view to the content container. createIntent writes the same extra keys that
 * onCreate reads back.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.ui.BaseMvpView
import com.dravator.wakeuplight.ui.BaseScreenActivity
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.Clock
import kotlinx.android.synthetic.main.alarm_editor_activity.*
import timber.log.Timber
import javax.inject.Inject

class AlarmEditorActivity : BaseScreenActivity() {

    @Inject
    lateinit var alarmsManager: AlarmsManager

    @Inject
    lateinit var alarmHelper: AlarmDefaults

    @Inject
    lateinit var timeProvider: Clock

    @Inject
    lateinit var schedulers: SchedulersProvider

    private lateinit var editorComponent: AlarmEditorComponent

    /**
     * Set only in onAlarmLoaded; on the id path this happens asynchronously, so reading it before
     * the load finishes throws UninitializedPropertyAccessException.
     */
    lateinit var alarm: Alarm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alarm_editor_activity)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        // Must run before injectActivity and before any onAlarmLoaded call, because injection
        // fills the fields used below and both editor views receive this component.
        editorComponent = component
                .alarmEditorComponent()
                .create(toolbar)
        editorComponent.injectActivity(this)

        // An alarm passed as JSON takes precedence over an alarm id; without either a default alarm is created
        val bundle: Bundle? = intent.extras
        if (bundle == null || (!bundle.containsKey(alarmKey) && !bundle.containsKey(alarmIdKey))) {
            onAlarmLoaded(alarmHelper.createDefaultAlarm())
        } else {
            val alarmString: String? = bundle.getString(alarmKey)
            if (alarmString != null)
                onAlarmLoaded(AlarmIntents.fromJson(alarmString))
            else {
                // Reached only when no string is stored under alarmKey; Bundle.getLong returns 0
                // if alarmIdKey is absent.
                loadAlarm(bundle.getLong(alarmIdKey))
            }
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun loadAlarm(alarmId: Long) {
        // The lookup runs on the io scheduler and the result is delivered on the main scheduler,
        // since onAlarmLoaded adds views. On error only a log line is written: no view is added
        // and alarm stays unset.
        alarmsManager.getAlarm(alarmId)
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe(::onAlarmLoaded, {
                    Timber.e(it, "Error getting alarm %s. No such alarm in database", alarmId)
                })
    }

    private fun onAlarmLoaded(alarm: Alarm) {
        this.alarm = alarm
        // Snoozed state is judged against the injected clock's current time, so the choice of view
        // is fixed at load time.
        val editorView: BaseMvpView<*, *> = if (alarm.isSnoozed(timeProvider.now())) {
            SnoozedAlarmEditorView(this, alarm, editorComponent)
        } else {
            AlarmEditorView(this, alarm, editorComponent)
        }
        this.contentContainer.addView(editorView)
    }

    companion object {
        private const val alarmIdParam = "PARAM_ALARM_ID"
        private const val alarmParam = "PARAM_ALARM"

        val alarmIdKey: String
            get() = alarmIdParam

        val alarmKey: String
            get() = alarmParam

        /**
         * Either argument is optional; if both are given, onCreate uses the JSON alarm, and with
         * neither it creates a default alarm.
         */
        fun createIntent(context: Context, alarmId: Long? = null, alarm: Alarm? = null): Intent {
            val intent = Intent(context, AlarmEditorActivity::class.java)
            if (alarmId != null) {
                intent.putExtra(alarmIdParam, alarmId)
            }
            if (alarm != null) {
                intent.putExtra(alarmParam, AlarmIntents.toJson(alarm))
            }
            return intent
        }
    }
}
