/*
 * Helpers for the ringing tests that wait for the app's asynchronous work and drive the alarm from
 * its broadcast to its screen. afterScheduling counts the NextAlarmUpdatedEvent posts through
 * ScheduleWatch. storeAlarm first waits out start-up scheduling once per App instance, then saves
 * the alarm. ring chains deliverAlarm, awaitWorker and startRequestedService, and each started
 * service is kept in services so that stopRinging can destroy it in a test's teardown.
 * ScheduleWatch, stuckWork, settled and services are top-level state and outlive single tests.
 */
package com.dravator.wakeuplight.ringing

import android.app.AlarmManager
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.dravator.wakeuplight.eventually
import com.dravator.wakeuplight.storedAlarms
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.alarmsManager
import com.dravator.wakeuplight.app
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.events.NextAlarmUpdatedEvent
import com.dravator.wakeuplight.idle
import com.dravator.wakeuplight.receivers.AlarmReceiver
import com.dravator.wakeuplight.saveAlarm
import com.dravator.wakeuplight.services.AlarmSchedulingWorker
import com.dravator.wakeuplight.ui.alarm.AlarmActivity
import com.dravator.wakeuplight.ui.alarm.AlarmService
import com.dravator.wakeuplight.util.AlarmIntents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.threeten.bp.LocalDateTime
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

// Helpers of the tests in this package.

internal fun alarmManagerShadow(): ShadowAlarmManager = shadowOf(app().getSystemService(AlarmManager::class.java))

/** The platform alarm the app set (null when none is set), and the intent it will broadcast. */
internal fun platformAlarm(): ShadowAlarmManager.ScheduledAlarm? = alarmManagerShadow().peekNextScheduledAlarm()
/**
 * Throws a NullPointerException when no platform alarm is set; operation is the PendingIntent, and
 * savedIntent is the intent it wraps.
 */
internal fun platformAlarmIntent(): Intent = shadowOf(platformAlarm()!!.operation).savedIntent



/** Counts the event AlarmsManager.scheduleNext posts once it has set or cancelled the platform alarm. */
internal object ScheduleWatch {
    /**
     * Atomic because EventBus's default POSTING mode calls the subscriber on whichever thread
     * posted, which need not be the test thread.
     */
    val count = AtomicInteger()

    @Subscribe
    fun onScheduled(event: NextAlarmUpdatedEvent) {
        count.incrementAndGet()
    }
}

/** Runs [action] and waits until the app has recomputed the platform alarm after it. */
internal fun <T> afterScheduling(action: () -> T): T {
    // ScheduleWatch is a singleton, so it stays registered across tests; the check is needed
    // because EventBus throws when the same subscriber is registered twice.
    if (!EventBus.getDefault().isRegistered(ScheduleWatch)) EventBus.getDefault().register(ScheduleWatch)
    // Read before the action, so an event posted during the action counts; for example, with
    // before = 3, the wait ends once the count reaches 4.
    val before = ScheduleWatch.count.get()
    // Returns the action's result only after the count has moved past before; until then the block
    // throws "not rescheduled".
    return action().also { eventually { if (ScheduleWatch.count.get() == before) throw AssertionError("not rescheduled") } }
}

/**
 * IDs of worker runs still unfinished after a full wait; later waits ignore them instead of
 * spending their rounds on them again.
 */
private val stuckWork = mutableSetOf<UUID>()

/**
 * Waits until the AlarmSchedulingWorker queued by AlarmsManager.rescheduleAll has run. WorkManager outlives each test's
 * app here, and work an earlier test left half-run never ends: such work is waited for once only.
 */
private fun awaitWorker() {
    val work = WorkManager.getInstance(app())
    // isFinished covers SUCCEEDED, FAILED and CANCELLED, so only work that is queued, running or
    // blocked counts as pending.
    fun pending() = work.getWorkInfosForUniqueWork(AlarmSchedulingWorker.workerTag).get().filter { !it.state.isFinished && it.id !in stuckWork }
    // At most 100 rounds of idle(1), and it returns as soon as nothing is pending.
    repeat(100) { if (pending().isEmpty()) return else idle(1) }
    // After the rounds run out there is no failure: what is still pending is remembered and the
    // caller goes on.
    stuckWork += pending().map { it.id }
}

/**
 * The App instance whose start-up scheduling was already waited for; it is compared by identity.
 */
private var settled: App? = null

/** Saves a new alarm through the app and returns it as stored (with its id). */
internal fun storeAlarm(alarm: Alarm): Alarm {
    // Each test gets a new App, so the start-up wait runs once per test, before the first stored
    // alarm.
    if (settled !== app()) {
        // first let the rescheduling App.onCreate started (io thread, then worker) finish
        settled = app()
        val key = app().getString(R.string.prefs_next_alarm_time)
        // The prefs_next_alarm_time key appearing in the shared preferences is taken as the sign
        // that start-up scheduling has written its result.
        eventually { if (!PreferenceManager.getDefaultSharedPreferences(app()).contains(key)) throw AssertionError("start-up") }
        awaitWorker()
    }
    // IDs are taken before saving, so the new alarm is the single stored alarm outside this set;
    // while none or two match, single throws.
    val ids = storedAlarms().map { it.id }
    afterScheduling { saveAlarm(alarm) }
    return eventually { storedAlarms().single { it.id !in ids } }
}

/** Stores a preference as the settings screens do (key = the prefs_* string). */
internal fun setPref(keyRes: Int, value: Any) {
    // commit writes synchronously, unlike apply, and idle(2) then lets the preference listeners
    // react.
    val editor = PreferenceManager.getDefaultSharedPreferences(app()).edit()
    val key = app().getString(keyRes)
    // Values other than Boolean and Int are stored as strings; a Long 5, for example, becomes "5".
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        else -> editor.putString(key, value.toString())
    }
    editor.commit()
    idle(2)
}

/** Broadcasts the app's alarm action to AlarmReceiver, as the platform does at the alarm's start time. */
internal fun deliverAlarm(alarm: Alarm, mainAlarmTime: LocalDateTime) {
    // The explicit component makes only AlarmReceiver receive the broadcast.
    val intent = Intent(app(), AlarmReceiver::class.java).setAction(AlarmReceiver.alarmAction)
    app().sendBroadcast(AlarmIntents.putAlarmExtras(intent, alarm, mainAlarmTime, false))
    idle()
}

/**
 * Every AlarmService controller started through startRequestedService, kept so that stopRinging
 * can destroy all of them.
 */
private val services = mutableListOf<ServiceController<AlarmService>>()

/** The AlarmService start the app asked for since the last call, or null. */
internal fun requestedService(): Intent? {
    // nextStartedService takes one intent off the queue on each call, so starts of other services
    // are skipped and lost; an empty queue gives null.
    while (true) {
        val intent = shadowOf(app()).nextStartedService ?: return null
        if (intent.component?.className == AlarmService::class.java.name) return intent
    }
}

/** Starts the service the app asked for, as the platform would. */
internal fun startRequestedService(): ServiceController<AlarmService> {
    // The app must already have asked for AlarmService; otherwise the test fails here.
    val intent = requestedService() ?: throw AssertionError("AlarmService was not started")
    // Runs onCreate and then onStartCommand with flags 0 and startId 1, and records the controller
    // before idling.
    return Robolectric.buildService(AlarmService::class.java, intent).create().startCommand(0, 1).also { services += it; idle() }
}

/** Delivers the alarm broadcast and starts the service it asks for. */
internal fun ring(alarm: Alarm, mainAlarmTime: LocalDateTime): ServiceController<AlarmService> {
    // The receiver reschedules when the alarm arrives, so delivery is wrapped in afterScheduling,
    // and the worker it queues is awaited before the service is started.
    afterScheduling { deliverAlarm(alarm, mainAlarmTime) }
    awaitWorker()
    return startRequestedService()
}

/** Opens the ringing screen the service asked for. */
internal fun ringingScreen(): ActivityController<AlarmActivity> {
    var intent: Intent
    do {
        // Skips other started activities and fails once the queue is empty without the ringing
        // screen.
        intent = shadowOf(app()).nextStartedActivity ?: throw AssertionError("ringing screen not started")
    } while (intent.component?.className != AlarmActivity::class.java.name)
    // setup runs the activity through create, start, resume and visible.
    return Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().also { idle() }
}

/** Drags the slider button of the ringing screen up (snooze) or down (dismiss) and lets go. */
internal fun slide(activity: AlarmActivity, up: Boolean) {
    val button = activity.findViewById<View>(R.id.btnDrag)
    // The drag covers the container's full height, negative for up because screen y grows
    // downward; a container 1000 px high makes a snooze move to -1000.
    val distance = activity.findViewById<View>(R.id.container).height.toFloat() * if (up) -1 else 1
    // The touch goes down at y 0, moves, and lifts at the same far point; x stays 0, and the
    // coordinates are relative to the button.
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance, MotionEvent.ACTION_UP to distance)) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))
    }
    idle()
}

/** Stops whatever still rings, so no tick and no save outlives its test. */
internal fun stopRinging() {
    val state = services.firstOrNull()?.get()?.alarmStateHolder
    val destroy = { services.forEach { it.destroy() } }
    // When a real, non-preview alarm is still ringing, destroying the service reschedules and
    // posts the event, so afterScheduling is waited on; otherwise no event would come and the wait
    // would fail.
    if (state != null && state.isAlarmGoingOff() && !state.isPreview()) afterScheduling(destroy) else destroy()
    // Cleared after destruction, so the next test starts with no services.
    services.clear()
    idle(2)
}

/** Every MediaPlayer the app creates from now on; any source is accepted. */
internal fun recordPlayers(): MutableList<ShadowMediaPlayer> {
    val players = mutableListOf<ShadowMediaPlayer>()
    // Every data source gets a default MediaInfo, so the app can set any source without
    // registering it first in Robolectric's shadow player.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    // Both settings are static and replace earlier ones, so only the list from the latest call
    // keeps growing.
    ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    return players
}
