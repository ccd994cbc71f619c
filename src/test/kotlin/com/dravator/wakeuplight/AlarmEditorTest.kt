/*
 * Robolectric tests that drive the alarm list and the editor through real clicks, dialogs and
 * activity results. They then check the stored alarms, the single alarm set in the shadow
 * AlarmManager, toasts and dialog text. Private helpers hold the shared mechanics: launch builds
 * an editor from whatever intent the list started. latestDialog, choose, pickTime and setVolume
 * work the most recent MaterialDialog, and reply and answer return activity and permission results
 * under the editor's own request codes. Checks on work that follows a save or delete sit inside
 * eventually. choose, reply, answer and launch call idle before returning.
 */
package com.dravator.wakeuplight

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.dravator.colorpicker.ColorWheelView
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.objects.AudioType
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity
import com.dravator.wakeuplight.util.fromTimestamp
import com.dravator.wakeuplight.widgets.AppImageButton
import com.dravator.wakeuplight.widgets.WeekDaysView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import java.io.File

/** Jobs 3, 4, 8 (editor delete), 12, 22, 23 and issue 6's editor slips, through the list and the editor screens. */
@RunWith(RobolectricTestRunner::class)
class AlarmEditorTest {

    @Before fun setUp() = ListKit.freshEventBus()

    @Test
    fun createAlarmFromListFabStoresSchedulesAndToasts() {
        // An alarm three hours ahead already exists, so the new alarm set two hours ahead is the
        // earliest and must become the one platform alarm.
        val later = save(Alarm(alarmTime = LocalTime.now().plusHours(3)))
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()
        list.findViewById<View>(R.id.fabCreateAlarm).performClick()
        // The intent the FAB started carries no stored alarm, so the editor hides delete for the
        // new alarm.
        val editor = launch(shadowOf(list).nextStartedActivity)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.deleteButton).visibility)

        // The default time is the next minute, which may pass while the test runs; two hours on is the earliest alarm.
        pickTime(editor, LocalTime.now().plusHours(2))
        editor.findViewById<View>(R.id.saveButton).performClick()

        eventually {
            // single with a predicate picks the one alarm other than the pre-saved one and fails
            // if there are none or several.
            val created = storedAlarms().single { it.id != later }
            assertTrue(created.isEnabled && editor.isFinishing)
            // Shown in the list (the list hears the save); the platform alarm is set for the earliest enabled alarm.
            assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
            // platformAlarm also fails unless exactly one alarm is scheduled, so this shows that
            // only the earliest enabled alarm is set.
            assertEquals(created.nextAlarmTime(LocalDateTime.now()), platformAlarm())
        }
        // Issue 6.1: saving tells when the alarm goes off and does not start it ringing.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"))
        assertNull(shadowOf(app()).nextStartedService)
    }

    @Test
    fun savingAnAlarmWithNoFeatureStoresItDisabledWithoutTheTimeToast() {
        save(Alarm(alarmTime = LocalTime.now().plusHours(2), description = "bare"))
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()
        val editor = openRow(list, "bare")
        // This toggle controls the alarm sound: the field test below saves isAlarmSoundEnabled
        // false after the same click. Turning it off here leaves the alarm with no feature
        // enabled.
        editor.findViewById<View>(R.id.alarmEnabledView).performClick()
        editor.findViewById<View>(R.id.saveButton).performClick()

        // Both flags sit in one assertFalse, so it passes only when both are false.
        eventually { assertFalse(storedAlarms().single().isEnabled || storedAlarms().single().isAlarmSoundEnabled) }
        // A null latest toast means that no toast was shown at all during this test.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editAlarmFromListRowWritesEveryField() {
        val id = save(Alarm(alarmTime = LocalTime.of(6, 0), description = "old"))
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()
        // Row 0 is the only alarm, so its click starts the editor on that alarm.
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editor = launch(shadowOf(list).nextStartedActivity)

        pickTime(editor, LocalTime.of(21, 45))
        // Each day button is tagged with its DayOfWeek. Clicking Monday and Friday must leave
        // exactly those two days in the saved set.
        val days = editor.findViewById<ViewGroup>(R.id.weekDaysView)
        (0 until days.childCount).map { days.getChildAt(it) }
                .filter { it.tag == DayOfWeek.MONDAY || it.tag == DayOfWeek.FRIDAY }.forEach { it.performClick() }
        editor.findViewById<EditText>(R.id.descriptionView).setText("Gym")
        // Opposite to the three toggles below it: this one ends up clearing the alarm sound, while
        // they enable screen light, pre-alarm sound and vibration.
        editor.findViewById<View>(R.id.alarmEnabledView).performClick()
        editor.findViewById<View>(R.id.screenLightEnabledView).performClick()
        editor.findViewById<View>(R.id.preAlarmSoundEnabledView).performClick()
        editor.findViewById<View>(R.id.vibrationEnabledView).performClick()
        // Spinner positions map to intervals: position 10 saves 600000 ms (10 minutes) and
        // position 4 saves 300000 ms (5 minutes), as the assertions below expect.
        editor.findViewById<Spinner>(R.id.screenLightIntervalSpinner).setSelection(10)
        editor.findViewById<Spinner>(R.id.preAlarmSoundIntervalSpinner).setSelection(4)
        // Progress maps to volume as (progress + 1) / 100: 49 saves 0.5 and 19 saves 0.2.
        setVolume(editor, R.id.alarmVolumeButton, 49)
        setVolume(editor, R.id.preAlarmSoundMaxVolumeButton, 19)
        editor.findViewById<View>(R.id.saveButton).performClick()

        // The description check picks out the saved edit before the other fields are compared.
        val saved = eventually { storedAlarms().single().also { assertEquals("Gym", it.description) } }
        // The same id shows that the edit updated the existing row instead of inserting a copy.
        assertEquals(id, saved.id)
        assertEquals(LocalTime.of(21, 45), saved.alarmTime)
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), saved.weekDays)
        assertFalse(saved.isAlarmSoundEnabled)
        assertTrue(saved.isScreenLightEnabled && saved.isPreAlarmSoundEnabled && saved.isVibrationEnabled && saved.isEnabled)
        assertEquals(600000, saved.screenLightStartIntervalMs)
        assertEquals(300000, saved.preAlarmSoundStartIntervalMs)
        assertEquals(0.5f, saved.alarmSoundVolume, 0.001f)
        assertEquals(0.2f, saved.preAlarmSoundMaxVolume, 0.001f)
    }

    @Test
    fun deleteFromEditorOpenedByNextAlarmButtonRecomputesSchedule() {
        val first = save(Alarm(alarmTime = LocalTime.now().plusHours(1)))
        // The object keeps the id it was given, so its own nextAlarmTime can be compared after the
        // delete.
        val second = Alarm(alarmTime = LocalTime.now().plusHours(3)).apply { id = save(this) }
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()
        // This button opens the earliest alarm, which is the one an hour ahead.
        list.findViewById<View>(R.id.nextAlarmButton).performClick()
        val editor = launch(shadowOf(list).nextStartedActivity)
        assertEquals(first, editor.alarm.id)

        editor.findViewById<View>(R.id.deleteButton).performClick()
        // Delete first asks for confirmation in a MaterialDialog, and only the positive button
        // removes the alarm.
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        eventually {
            assertEquals(listOf(second.id), storedAlarms().map { it.id })
            assertTrue(editor.isFinishing)
            // With the first alarm gone, the platform alarm moves to the remaining one.
            assertEquals(second.nextAlarmTime(LocalDateTime.now()), platformAlarm())
        }
    }

    @Test
    fun screenLightFromColourWheelOrCopiedImage() {
        // An intent with no alarm extra opens the editor on a new alarm.
        val editor = launch(Intent(app(), AlarmEditorActivity::class.java))
        val preview = editor.findViewById<View>(R.id.screenLightColorView)
        preview.performClick()
        choose("Colour")
        val wheel = latestDialog().getCustomView() as ColorWheelView
        // The touch lands right of centre on the wheel's horizontal midline. The checks expect a
        // hue under one degree and a saturation between 0.3 and 0.7 at that point.
        touch(wheel, wheel.width * 0.7f, wheel.height * 0.5f)
        val picked = wheel.color
        val hsv = FloatArray(3).also { Color.colorToHSV(picked, it) }
        assertTrue(hsv[0] < 1f && hsv[1] > 0.3f && hsv[1] < 0.7f)
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        // The confirmed colour becomes the preview's background straight away.
        assertEquals(picked, (preview.background as ColorDrawable).color)

        // A failed copy shows the image error (issue 6.3), a good one is copied into app storage.
        pickImage(editor, Uri.parse("content://nowhere/1"))
        assertTrue(dialogTexts().contains("The chosen image could not be read."))
        val image = Uri.parse("content://pictures/2")
        // Registers the bytes the copy will read, so the file contents can be checked after
        // saving.
        shadowOf(app().contentResolver).registerInputStream(image, "PNGDATA".byteInputStream())
        pickImage(editor, image)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.screenLightColorText).visibility)
        editor.findViewById<View>(R.id.saveButton).performClick()

        val saved = eventually { storedAlarms().single() }
        // Choosing an image afterwards keeps the colour chosen earlier.
        assertEquals(picked, saved.screenLightColor)
        val file = File(saved.screenLightImage!!)
        // The image is copied into filesDir/media and not referenced at its content uri.
        assertEquals(File(app().filesDir, "media").absolutePath, file.parent)
        assertEquals("PNGDATA", file.readText())
    }

    @Test
    fun editorWidgetsBuildWithoutAForegroundAndLayOutBeforeDayNames() {
        // There are no assertions: the test passes if construction and layout do not throw.
        AppImageButton(app(), Robolectric.buildAttributeSet().build())
        WeekDaysView(app()).layout(0, 0, 100, 10)
    }

    @Test
    fun soundChoiceFromRingtonePickerOrAudioDocuments() {
        // Gives the ringtone picker intent an activity to resolve to in the shadow package
        // manager.
        shadowOf(app().packageManager).addResolveInfoForIntent(Intent(RingtoneManager.ACTION_RINGTONE_PICKER),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Picker" } })
        Robolectric.buildContentProvider(AudioDocs::class.java).create("audio.docs")
        val editor = launch(Intent(app(), AlarmEditorActivity::class.java))
        val alarmSound = editor.findViewById<TextView>(R.id.selectAlarmSoundButton)

        // Issue 6.2: the storage grant reaches the editor, which then offers the sound sources.
        alarmSound.performClick()
        // The first sound click requests storage permission. Granting it lets the editor offer its
        // sources.
        grant(editor, Manifest.permission.READ_EXTERNAL_STORAGE)
        choose("Ringtone")
        val ringtone = Uri.parse("content://audio.docs/Birds")
        // ShadowMediaPlayer needs media info, here 60000 ms long, before a player can use this
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ringtone), ShadowMediaPlayer.MediaInfo(60000, 0))
        reply(editor, RingtoneManager.ACTION_RINGTONE_PICKER, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone))
        assertEquals("Sound: Birds", alarmSound.text.toString())

        // Issue 6.3: a ringtone result without a uri shows the sound error.
        alarmSound.performClick()
        choose("Ringtone")
        // Returns a result without EXTRA_RINGTONE_PICKED_URI.
        reply(editor, RingtoneManager.ACTION_RINGTONE_PICKER, Intent())
        assertTrue(dialogTexts().contains("The chosen sound could not be read."))

        val preAlarmSound = editor.findViewById<TextView>(R.id.selectPreAlarmSoundButton)
        preAlarmSound.performClick()
        choose("Music")
        val many = Intent().setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Two uris in ClipData, as a multi-select document picker returns them, give the tracks
        // count label.
        many.clipData = ClipData.newRawUri("", Uri.parse("content://audio.docs/a")).apply { addItem(ClipData.Item(Uri.parse("content://audio.docs/b"))) }
        reply(editor, Intent.ACTION_OPEN_DOCUMENT, many)
        assertEquals("Sound: 2 tracks chosen", preAlarmSound.text.toString())
        preAlarmSound.performClick()
        choose("Music")
        // A single uri arrives in data, so its label is AudioDocs' display name for it, c.mp3.
        reply(editor, Intent.ACTION_OPEN_DOCUMENT, Intent().setData(Uri.parse("content://audio.docs/c")).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        assertEquals("Sound: c.mp3", preAlarmSound.text.toString())
        editor.findViewById<View>(R.id.saveButton).performClick()

        val saved = eventually { storedAlarms().single() }
        // The failed second ringtone pick left the first ringtone in place.
        assertEquals(ringtone.toString(), saved.currentAlarmSound())
        // The later single pick replaced the two earlier tracks, and MUSIC is the type of a
        // document chosen under Music.
        assertEquals(listOf(AudioTrack("content://audio.docs/c", "c.mp3", AudioType.MUSIC)), saved.preAlarmSounds)
    }

    @Test
    fun volumeDialogPreviewsTheAlarmSound() {
        val track = Uri.parse("content://media/internal/audio/media/9")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), track), ShadowMediaPlayer.MediaInfo(60000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val alarm = Alarm(alarmTime = LocalTime.of(7, 0), alarmSounds = listOf(AudioTrack(track.toString(), "Birds", AudioType.RINGTONE)))
        val editor = launch(AlarmEditorActivity.createIntent(app(), alarm = alarm))
        val audio = app().getSystemService(AudioManager::class.java)
        val userVolume = 2
        // The user's own alarm stream volume, which must come back after the preview.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, userVolume, 0)

        editor.findViewById<View>(R.id.alarmVolumeButton).performClick()
        val seekBar = latestDialog().getCustomView().findViewById<SeekBar>(R.id.seekBar)
        // Calls the listener directly with fromUser true, as a drag would; progress 39 gives
        // player volume 0.4.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 39, true)
        idle()

        // During the preview the alarm stream is raised to its maximum, and the chosen level goes
        // onto the player instead.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
        val player = players.single()
        assertEquals(DataSource.toDataSource(app(), track), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(0.4f, player.leftVolume, 0.001f)
        latestDialog().getActionButton(WhichButton.NEGATIVE).performClick()
        idle()
        // Cancelling ends the preview player and restores the stream to the user's level of 2.
        assertEquals(ShadowMediaPlayer.State.END, player.state)
        assertEquals(userVolume, audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun permissionResultsReachTheEditor() {
        // With a flash present, the flashlight toggle asks for the camera permission.
        shadowOf(app().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val editor = launch(Intent(app(), AlarmEditorActivity::class.java))
        val flashlight = editor.findViewById<CheckedTextView>(R.id.flashLightEnabledView)
        flashlight.performClick()
        deny(editor, Manifest.permission.CAMERA)
        assertTrue(dialogTexts().contains("The flashlight requires the camera permission."))
        assertFalse(flashlight.isChecked)

        editor.findViewById<View>(R.id.selectAlarmSoundButton).performClick()
        deny(editor, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertTrue(dialogTexts().contains("Storage permission is required to choose a sound."))
        // A denied storage permission means that no picker is started for a result.
        assertNull(shadowOf(editor).nextStartedActivityForResult)
    }

    @Test
    fun snoozedAlarmCountsDownAndDismissEndsTheSnooze() {
        val now = LocalDateTime.now()
        // A one-off alarm four hours ahead, snoozed for ten minutes.
        saveAlarm(Alarm(description = "once", alarmTime = now.toLocalTime().plusHours(4)).apply { snoozeUntil(now.plusMinutes(10)) })
        saveAlarm(Alarm(description = "daily", alarmTime = now.toLocalTime().plusHours(5), weekDays = DayOfWeek.values().toSet())
                .apply { snoozeUntil(now.plusMinutes(20)) })
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()

        val oneOff = openRow(list, "once")
        assertEquals("Snoozed alarm", oneOff.title.toString())
        val left = oneOff.findViewById<TextView>(R.id.timeLeftView).text.toString()
        // Accepts 00:10:00 or any 00:09:ss, since some seconds may pass between now and the moment
        // the screen shows the countdown.
        assertTrue(left, left.matches(Regex("00:(09:\\d\\d|10:00)")))
        oneOff.findViewById<View>(R.id.dismissButton).performClick()
        assertTrue(oneOff.isFinishing)
        // Once the first snooze is dismissed, the only scheduled alarm left is the daily alarm's
        // snooze at now plus 20 minutes.
        val stopped = eventually { storedAlarms().single { it.description == "once" }.also { assertEquals(now.plusMinutes(20), platformAlarm()) } }
        // Dismissing a one-off snooze disables the alarm, ends its snooze and resets its snooze
        // count to zero.
        assertFalse(stopped.isEnabled || stopped.isSnoozed(LocalDateTime.now()) || stopped.snoozeCount != 0)

        // A repeating alarm keeps its week-day schedule once its snooze is dismissed.
        openRow(list, "daily").findViewById<View>(R.id.dismissButton).performClick()
        eventually {
            val daily = storedAlarms().single { it.description == "daily" }
            assertTrue(daily.isEnabled && !daily.isSnoozed(LocalDateTime.now()))
            // The schedule moves back to the daily alarm's next week-day time.
            assertEquals(daily.nextAlarmTime(LocalDateTime.now()), platformAlarm())
        }
    }

    /** Stands in for a documents provider: every document is named after its last path segment. */
    class AudioDocs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment + ".mp3")) }
        override fun getType(uri: Uri): String = "audio/mpeg"
        /**
         * Writes are refused: insert returns null, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * single fails unless exactly one platform alarm is set. The trigger time goes through
     * fromTimestamp so it compares with nextAlarmTime's LocalDateTime.
     */
    private fun platformAlarm() =
            shadowOf(app().getSystemService(AlarmManager::class.java)).scheduledAlarms.single().triggerAtMs.fromTimestamp()

    /** The stored alarms, read off the main thread as Room requires. */

    /** Saves through the app's AlarmsManager and returns the id the database gave it. */
    private fun save(alarm: Alarm): Long = saveAlarm(alarm).let { storedAlarms().maxOf { it.id } }

    /**
     * setup moves the activity through create, start, resume and visible before idle runs.
     */
    private fun launch(intent: Intent): AlarmEditorActivity =
            Robolectric.buildActivity(AlarmEditorActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Only row views currently laid out are searched, and single fails if no row or several rows
     * carry the name.
     */
    private fun openRow(list: AlarmListActivity, name: String): AlarmEditorActivity {
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.name).text.toString() == name }.performClick()
        return launch(shadowOf(list).nextStartedActivity)
    }

    /**
     * The cast fails the test if the latest dialog is not a MaterialDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Collects the text of every TextView under the view, depth first. A dialog with a title, a
     * message and two buttons yields all four strings.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Starting at the window's decor view includes the title, the message and the action buttons.
     */
    private fun dialogTexts() = texts(latestDialog().window!!.decorView)

    /** Clicks the dialog button a user reads as [label] in the app's own action-list dialogs. */
    private fun choose(label: String) {
        // Searches depth first in child order, and the lazy sequence stops at the first match.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == label -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // The !! fails the test when no view shows the label.
        find(latestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    private fun setVolume(editor: Activity, button: Int, progress: Int) {
        editor.findViewById<View>(button).performClick()
        latestDialog().apply {
            // Sets the progress from code, so listeners see fromUser false, unlike the direct
            // listener call in the volume preview test.
            getCustomView().findViewById<SeekBar>(R.id.seekBar).progress = progress
            getActionButton(WhichButton.POSITIVE).performClick()
        }
    }

    private fun pickTime(editor: Activity, time: LocalTime) {
        editor.findViewById<View>(R.id.timeView).performClick()
        latestDialog().apply {
            (getCustomView() as TimePicker).apply { hour = time.hour; minute = time.minute }
            getActionButton(WhichButton.POSITIVE).performClick()
        }
    }

    private fun touch(view: View, x: Float, y: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val t = SystemClock.uptimeMillis()
            // Down and up at the same point and time make a tap that the wheel reads as a pick.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    private fun pickImage(editor: Activity, uri: Uri) {
        editor.findViewById<View>(R.id.screenLightColorView).performClick()
        choose("Image")
        // The result carries no read-grant flag, only the uri.
        reply(editor, Intent.ACTION_OPEN_DOCUMENT, Intent().setData(uri))
    }

    /** Answers the activity the editor started for a result, with the request code it used. */
    private fun reply(editor: Activity, action: String, data: Intent) {
        // Checking the action first makes a wrong started intent fail here instead of being
        // answered.
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // receiveResult matches the started intent to deliver RESULT_OK under the request code the
        // editor used.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data)
        idle()
    }

    private fun grant(editor: Activity, permission: String) {
        // The app-level grant comes first, so any later permission check in the editor also sees
        // it as granted.
        shadowOf(app()).grantPermissions(permission)
        answer(editor, permission, PackageManager.PERMISSION_GRANTED)
    }

    private fun deny(editor: Activity, permission: String) = answer(editor, permission, PackageManager.PERMISSION_DENIED)

    /** The platform's answer to the editor's last permission request, under the request code it asked with. */
    private fun answer(editor: Activity, permission: String, result: Int) {
        // Reading the permission screen consumes it, so a later nextStartedActivityForResult sees
        // only what the editor starts afterwards.
        shadowOf(editor).nextStartedActivityForResult // the platform's permission screen
        val request = shadowOf(editor).lastRequestedPermission
        // Fails if the editor asked for a different permission or for more than one.
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }
}
