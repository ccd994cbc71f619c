/*
 * Pins down the rules that the ringing flows rest on, in two kinds of test. The next-alarm-time
 * rules are checked directly on Alarm values at fixed dates, with no ringing involved. The other
 * tests store an alarm, set preferences and ring it relative to its main alarm time. They then
 * read what the platform shadows recorded: media player volumes and states, the alarm stream
 * volume, the vibrator, the torch, the screen brightness and the scheduled platform alarm.
 * tearDown stops any ringing, and the local helpers that ring more than once stop the previous
 * ring themselves.
 */
package com.dravator.wakeuplight.ringing

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.view.KeyEvent
import com.dravator.wakeuplight.eventually
import com.dravator.wakeuplight.storedAlarms
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.app
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.idle
import com.dravator.wakeuplight.util.AlarmIntents
import com.dravator.wakeuplight.util.toTimestamp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaPlayer
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.TUESDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

/** The rules the ringing jobs rest on: next alarm time, snooze length, volume ramps, turn-off, battery. */
@RunWith(RobolectricTestRunner::class)
class AlarmRulesTest {

    /**
     * One minute in milliseconds, 60000, kept as Int so that products such as 30 * minutes can be
     * passed as the alarm's interval arguments.
     */
    private val minutes = TimeUnit.MINUTES.toMillis(1).toInt()

    @After
    fun tearDown() = stopRinging()

    @Test
    fun nextAlarmTimeHonoursPreAlarmLeadWeekDaysSkipAndSnooze() {
        val monday = LocalDateTime.of(2024, 1, 1, 6, 0) // a Monday
        val plain = Alarm(alarmTime = LocalTime.of(7, 0))
        // From Monday 6:00 the next alarm is 7:00 the same day. At exactly 7:00 that same 7:00 is
        // still returned, and from 7:01 on it is the next day's.
        assertEquals(monday.withHour(7), plain.nextAlarmTime(monday))
        assertEquals(monday.withHour(7), plain.nextAlarmTime(monday.withHour(7)))
        assertEquals(monday.withHour(7).plusDays(1), plain.nextAlarmTime(monday.withHour(7).withMinute(1)))

        // lead = longest enabled start interval; a disabled flashlight's longer interval does not count
        val lead = Alarm(alarmTime = LocalTime.of(7, 0), isPreAlarmSoundEnabled = true, preAlarmSoundStartIntervalMs = 30 * minutes,
                isScreenLightEnabled = true, screenLightStartIntervalMs = 20 * minutes, flashLightStartIntervalMs = 60 * minutes)
        // A 30-minute pre-alarm and a 20-minute screen light make a 30-minute lead, so the alarm
        // starts at 6:30. The flashlight's 60 minutes are ignored because the flashlight is not
        // enabled.
        assertEquals(monday.withHour(6).withMinute(30), lead.nextAlarmTime(monday))
        // At 6:45 today's lead has already begun, so the next start is tomorrow's 6:30 although
        // 7:00 is still ahead. The no-pre-alarm variant then names that same occurrence,
        // tomorrow's 7:00, not today's.
        assertEquals(monday.withHour(6).withMinute(30).plusDays(1), lead.nextAlarmTime(monday.withMinute(45)))
        assertEquals(monday.withHour(7).plusDays(1), lead.nextAlarmTimeNoPreAlarm(monday.withMinute(45)))

        val weekly = Alarm(alarmTime = LocalTime.of(7, 0), weekDays = setOf(MONDAY, WEDNESDAY))
        // Monday 8:00 is past Monday's alarm, so the next day in the set is Wednesday, two days
        // on.
        assertEquals(monday.withHour(7).plusDays(2), weekly.nextAlarmTime(monday.withHour(8)))
        // Skipping from Monday 6:00 passes over that day's 7:00 and lands on Wednesday;
        // doNotSkipNextAlarm brings Monday back.
        weekly.skipNextAlarm(monday)
        assertTrue(weekly.isSkippingNextAlarm(monday))
        assertEquals(monday.withHour(7).plusDays(2), weekly.nextAlarmTime(monday))
        weekly.doNotSkipNextAlarm()
        assertEquals(monday.withHour(7), weekly.nextAlarmTime(monday))

        // Without week days, a skip passes over today's 7:00 to tomorrow's.
        plain.skipNextAlarm(monday)
        assertEquals(monday.withHour(7).plusDays(1), plain.nextAlarmTime(monday))

        val snoozed = Alarm(alarmTime = LocalTime.of(7, 0), weekDays = setOf(MONDAY))
        // A snooze to 6:10 comes before the 7:00 alarm and wins. One minute after it has passed,
        // the plain alarm time applies again.
        snoozed.snoozeUntil(monday.withMinute(10))
        assertEquals(monday.withMinute(10), snoozed.nextAlarmTime(monday))
        assertEquals(monday.withHour(7), snoozed.nextAlarmTime(monday.withMinute(11)))

        // a snooze past midnight stands; the week day is the alarm's own, not its lead's
        val tuesday = LocalDateTime.of(2024, 1, 2, 23, 55)
        // Tuesday 23:55 plus ten minutes is Wednesday 0:05, which is not a Tuesday, yet the snooze
        // is still returned.
        val lateSnooze = Alarm(alarmTime = LocalTime.of(23, 55), weekDays = setOf(TUESDAY)).apply { snoozeUntil(tuesday.plusMinutes(10)) }
        assertEquals(tuesday.plusMinutes(10), lateSnooze.nextAlarmTime(tuesday))
        val early = Alarm(alarmTime = LocalTime.of(0, 10), weekDays = setOf(WEDNESDAY), isScreenLightEnabled = true,
                screenLightStartIntervalMs = 30 * minutes)
        // The Wednesday 0:10 alarm has a 30-minute screen-light lead, so it starts on Tuesday at
        // 23:40. Its main time is Tuesday 23:55 plus 15 minutes, which is Wednesday 0:10.
        assertEquals(tuesday.withMinute(40), early.nextAlarmTime(tuesday.withHour(12)))
        assertEquals(tuesday.plusMinutes(15), early.nextAlarmTimeNoPreAlarm(tuesday.withHour(12)))
    }

    @Test
    fun snoozeGetsShorterEachTimeAndSkipsThePreAlarmWhenSet() {
        // The base snooze length is six minutes, given in milliseconds.
        setPref(R.string.prefs_snooze_interval, 6 * minutes)
        // Each call stores a fresh alarm with the given snooze count, rings it and snoozes it. It
        // returns the minutes from just before the snooze to the stored snooze time.
        fun snoozeMinutes(count: Int): Double {
            val alarm = Alarm(alarmTime = LocalTime.now().plusHours(2), snoozeCount = count, isPreAlarmSoundEnabled = true)
            val service = ring(storeAlarm(alarm), LocalDateTime.now())
            val before = LocalDateTime.now()
            afterScheduling { service.get().alarmController.snoozeAlarm() }
            // Alarms from earlier calls stay stored, so the newest id picks this call's alarm;
            // eventually waits until its count has gone up by one.
            val stored = eventually { storedAlarms().maxByOrNull { it.id }!!.also { assertEquals(count + 1, it.snoozeCount) } }
            return before.until(stored.snoozeLaunchTime, ChronoUnit.SECONDS) / 60.0
        }
        assertEquals(6.0, snoozeMinutes(2), 0.1)
        // Play-only-main is still off here, so the scheduled platform alarm does not skip its
        // pre-alarm.
        assertFalse(AlarmIntents.getAlarmExtras(platformAlarmIntent()).skipPreAlarm)
        setPref(R.string.prefs_snooze_reduce_interval, true)
        assertEquals(6.0, snoozeMinutes(0), 0.1)
        // With reduction on, 2.94 minutes comes out as 2 whole minutes.
        assertEquals(2.0, snoozeMinutes(2), 0.1) // 6 * 0.7^2 = 2.94
        setPref(R.string.prefs_snooze_play_only_main_alarm, true)
        assertEquals(1.0, snoozeMinutes(3), 0.1) // 2.06 truncates to the previous 2: one less
        // Count 7 would give 6 × 0.7^7, about 0.49 minutes, so the one-minute floor applies.
        assertEquals(1.0, snoozeMinutes(7), 0.1) // never below one minute
        // the earliest alarm now is snoozed: it comes back without its pre-alarm
        val extras = AlarmIntents.getAlarmExtras(platformAlarmIntent())
        // The intent's alarm id finds the stored alarm it belongs to; single fails if no stored
        // alarm matches.
        val next = storedAlarms().single { it.id == extras.alarm.id }
        assertTrue(next.isSkipPreAlarmAfterSnooze && extras.skipPreAlarm)
        // The intent's main alarm time is the snooze time itself.
        assertEquals(next.snoozeLaunchTime.toTimestamp(), extras.mainAlarmTime.toTimestamp())
    }

    @Test
    fun volumeKeysSnoozeOnlyWhenEnabled() {
        val service = ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2))), LocalDateTime.now())
        val screen = ringingScreen().get()
        // A volume-down key release. It is first dispatched with the preference off, where it must
        // not snooze.
        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)
        screen.dispatchKeyEvent(up)
        idle()
        assertTrue(service.get().alarmStateHolder.isAlarmGoingOff())

        setPref(R.string.prefs_snooze_with_volume_buttons, true)
        // With the preference on, the key press is consumed but only the release snoozes, so the
        // alarm is still going off after the press.
        assertTrue(screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        idle()
        assertTrue(service.get().alarmStateHolder.isAlarmGoingOff())
        afterScheduling { screen.dispatchKeyEvent(up) }
        assertFalse(service.get().alarmStateHolder.isAlarmGoingOff())
        eventually { assertEquals(1, storedAlarms().single().snoozeCount) }
    }

    @Test
    fun preAlarmSoundRampsUpToItsMaximum() {
        val players = recordPlayers()
        val audio = app().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Each call first ends the previous ring, then rings a fresh alarm. How many minutes
        // remain to its main time sets where its 20-minute pre-alarm ramp stands.
        fun preAlarm(maxVolume: Float, minutesToMain: Long) {
            stopRinging()
            ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2), isPreAlarmSoundEnabled = true,
                    preAlarmSoundStartIntervalMs = 20 * minutes, preAlarmSoundMaxVolume = maxVolume)),
                    LocalDateTime.now().plusMinutes(minutesToMain))
        }
        preAlarm(1f, 25) // pre-alarm starts 20 minutes before the main alarm: still silent
        assertTrue(players.isEmpty())
        // Ten of twenty minutes left is half the ramp: the player gets 0.5, and the alarm stream
        // gets half its maximum by integer division.
        preAlarm(1f, 10) // half way
        assertEquals(0.5f, players.last().leftVolume, 0.01f)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        // Fifteen of twenty minutes gone would give 0.75, above the 0.3 maximum, so the player
        // stays at 0.3.
        preAlarm(0.3f, 5) // capped by the alarm's maximum
        assertEquals(0.3f, players.last().leftVolume, 0.001f)
    }

    @Test
    fun usersAlarmVolumeComesBackAfterThePreAlarmAndTheMainAlarm() {
        val audio = app().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        fun volume() = audio.getStreamVolume(AudioManager.STREAM_ALARM)
        // Sets the user's alarm volume, then rings with the main time secondsToMain ahead; a
        // pre-alarm is enabled only when that value is positive.
        fun ringToMain(userVolume: Int, secondsToMain: Long) {
            audio.setStreamVolume(AudioManager.STREAM_ALARM, userVolume, 0)
            ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2), isPreAlarmSoundEnabled = secondsToMain > 0,
                    preAlarmSoundStartIntervalMs = 20 * minutes)), LocalDateTime.now().plusSeconds(secondsToMain))
            // Four seconds before the main alarm the ramp is nearly done, yet the stream is
            // expected at half its maximum, the same value as at the half-way point in
            // preAlarmSoundRampsUpToItsMaximum.
            if (secondsToMain > 0) assertEquals(max / 2, volume())
            // The main alarm raises the stream to its maximum; eventually allows five seconds,
            // which covers the four seconds until the main time.
            eventually { assertEquals(max, volume()) }
            stopRinging()
            // Stopping puts back the volume the user had before the ring.
            assertEquals(userVolume, volume())
        }
        ringToMain(1, 4)
        ringToMain(2, 0) // the volume kept for the first alarm is forgotten once restored
    }

    @Test
    fun mainAlarmFadesInVibratesAndTurnsOffOnlyWhenSet() {
        val players = recordPlayers()
        val vibrator = shadowOf(app().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        setPref(R.string.prefs_main_alarm_fade_in_length, "5") // 2 minutes
        fun main(secondsLate: Long, sound: Boolean = true) = ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2),
                isAlarmSoundEnabled = sound, alarmSoundVolume = 0.8f, isVibrationEnabled = true)),
                LocalDateTime.now().minusSeconds(secondsLate))

        val start = LocalDateTime.now()
        main(60)
        // 0.8 * 60 s / 120 s, plus what passed while it started
        val passed = start.until(LocalDateTime.now(), ChronoUnit.MILLIS) / 1000f
        // The allowed window runs from exactly 0.4 up to 0.4 plus 0.8 × passed / 120. That upper
        // end is the fade gained during the seconds spent starting, so either end passes.
        assertEquals(0.4f + 0.8f * passed / 240, players.last().leftVolume, 0.8f * passed / 240 + 0.001f)
        assertArrayEquals(longArrayOf(500, 500), vibrator.pattern)
        assertTrue(vibrator.isVibrating)
        stopRinging()
        assertFalse(vibrator.isVibrating)

        // automatic turn-off "never" (default): a day late it still rings, at the alarm's volume
        val late = main(TimeUnit.DAYS.toSeconds(1))
        assertTrue(late.get().alarmStateHolder.isAlarmGoingOff())
        // A day late, the two-minute fade is long over, so the player is at the full 0.8.
        assertEquals(0.8f, players.last().leftVolume, 0.001f)
        stopRinging()

        // no sound: nothing plays and it does not vibrate either
        main(60, sound = false)
        assertFalse(vibrator.isVibrating)
        // players.last() may be a player from an earlier ring. Either way it must have ended or
        // never started, and its state name serves as the failure message.
        assertTrue(players.last().state.name, players.last().state.name in listOf("END", "IDLE"))
    }

    @Test
    fun alarmStaysSilentDuringACallAndPlaysOnceItEnds() {
        val players = recordPlayers()
        val phone = shadowOf(app().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // The call state is off-hook before ringing, so an alarm five seconds past its main time
        // creates no player.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2))), LocalDateTime.now().minusSeconds(5))
        assertTrue(players.isEmpty())
        // Once the call state is back to idle, exactly one player is created and started.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
        idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun screenLightRampsAndFlashlightTurnsOnAtTheirLeadTimes() {
        val cameras = app().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Gives the device one camera, "0", with a flash, plus the camera permission and the flash
        // system feature, so the torch state can be checked.
        val flash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameras).addCamera("0", flash)
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)

        // Rung fifteen minutes before the main time: 15 of the 30 screen-light minutes are gone,
        // and the 20-minute flashlight lead has begun.
        ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2), isScreenLightEnabled = true,
                screenLightStartIntervalMs = 30 * minutes, isFlashLightEnabled = true, flashLightStartIntervalMs = 20 * minutes)),
                LocalDateTime.now().plusMinutes(15))
        val screen = ringingScreen()
        // half of the light interval gone: brightness 0.5 / 0.75
        assertEquals(0.667f, screen.get().window.attributes.screenBrightness, 0.01f)
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        // Pausing the ringing screen turns the torch off.
        screen.pause()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
        stopRinging()

        // Same moment, but with a 10-minute flashlight lead: its start is still five minutes away,
        // so the torch stays off.
        ring(storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2), isScreenLightEnabled = true,
                screenLightStartIntervalMs = 30 * minutes, isFlashLightEnabled = true, flashLightStartIntervalMs = 10 * minutes)),
                LocalDateTime.now().plusMinutes(15))
        ringingScreen()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }

    @Test
    fun lowBatterySkipsThePreAlarmWhenSet() {
        // Sends the sticky battery broadcast with a level on a scale of 100 and a charging status.
        fun battery(level: Int, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING) = app().sendStickyBroadcast(
                Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                        .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))
        val alarm = storeAlarm(Alarm(alarmTime = LocalTime.now().plusHours(2), isPreAlarmSoundEnabled = true))
        val main = LocalDateTime.now().plusMinutes(30)

        // At 5% and discharging, with the low-battery preference not set by this test, no service
        // starts. The alarm is instead rescheduled for its main time with the pre-alarm skipped.
        battery(5)
        deliverAlarm(alarm, main)
        assertNull(requestedService())
        // rescheduled for the main alarm time, without the pre-alarm
        assertEquals(main.toTimestamp(), platformAlarm()!!.triggerAtMs)
        assertTrue(AlarmIntents.getAlarmExtras(platformAlarmIntent()).skipPreAlarm)
        // Firing that rescheduled alarm does start the service.
        afterScheduling { alarmManagerShadow().fireAlarm(platformAlarm()!!) }
        startRequestedService()
        stopRinging()

        // Charging at 5%, discharging at 50%, and 5% with the preference turned off each start the
        // service right away.
        battery(5, BatteryManager.BATTERY_STATUS_CHARGING)
        deliverAlarm(alarm, main)
        startRequestedService()
        stopRinging()

        battery(50)
        deliverAlarm(alarm, main)
        startRequestedService()
        stopRinging()

        battery(5)
        setPref(R.string.prefs_pre_alarm_disabled_when_battery_low, false)
        deliverAlarm(alarm, main)
        startRequestedService()
    }
}
