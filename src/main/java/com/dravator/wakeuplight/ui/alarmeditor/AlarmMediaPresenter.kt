/*
 * Turns results from the image, ringtone and sound pickers into data for the alarm media view, and
 * saves or deletes the alarm being edited. Each picker result is processed on the I/O scheduler
 * and delivered on the main scheduler. On success the view is updated; on failure a picker error
 * is shown and logged, and audio failures also record a negative event with the app-rating
 * controller. Sound picker results may carry one URI or a clip of several, and each URI gets a
 * persistable permission before it is queried through the content resolver.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.OpenableColumns
import com.crashlytics.android.Crashlytics
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.dravator.wakeuplight.database.Alarm
import com.dravator.wakeuplight.di.SchedulersProvider
import com.dravator.wakeuplight.events.AlarmsChangedEvent
import com.dravator.wakeuplight.events.EventBusHelper
import com.dravator.wakeuplight.helpers.Analytics
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.objects.AudioType
import com.dravator.wakeuplight.scheduling.AlarmsManager
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.dravator.wakeuplight.util.ErrorLogger
import io.reactivex.Observable
import javax.inject.Inject
import timber.log.Timber

class AlarmMediaPresenter @Inject constructor(
        private val context: Context,
        private val alarmsManager: AlarmsManager,
        private val schedulers: SchedulersProvider,
        private val eventBus: EventBusHelper,
        private val analyticsHelper: Analytics,
        private val appRaterController: AppRaterController)
    : MvpBasePresenter<AlarmTracksView>() {

    fun onImagePicked(data: Intent?) {
        // A missing Intent or data URI is ignored silently, with no error shown to the view.
        data?.data?.let {
            Timber.d("picked image with uri = [$it]")
            copyImageFile(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun copyImageFile(uri: Uri) {
        // The returned disposable is not kept, so the copy is not cancelled if the view detaches
        // before it finishes.
        Observable.fromCallable(ImageCopier(uri))
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ view.showScreenLightImage(it) },
                        {
                            view.showImagePickerError()
                            ErrorLogger.log(it, "Error copying image file")
                        })
    }

    @SuppressLint("CheckResult")
    fun onRingtonePicked(data: Intent?) {
        // The parsing runs inside fromCallable, so any exception it throws is routed to the error
        // callback rather than escaping this method.
        Observable.fromCallable { parseRingtoneResult(data) }
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ track -> view.showTracks(listOf(track)) },
                        {
                            view.showAudioPickerError()
                            ErrorLogger.log(it, "Error processing ringtone picker result")
                            appRaterController.recordNegativeEvent()
                        })
    }

    /**
     * Every failure case throws, so null data, a missing picked URI and a ringtone that cannot be
     * resolved all end up in the caller's error path.
     */
    private fun parseRingtoneResult(data: Intent?): AudioTrack {
        if (data == null)
            throw Exception("Ringtone picker data is null")

        val uri: Uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                ?: throw Exception("Ringtone picker data doesn't contain uri")
        val ringtone = RingtoneManager.getRingtone(context, uri)
                ?: throw Exception("RingtoneManager returned null")

        return AudioTrack(uri.toString(), ringtone.getTitle(context), AudioType.RINGTONE)
    }

    @SuppressLint("CheckResult")
    fun onSoundsPicked(data: Intent?) {
        Observable.fromCallable { parseSoundPickerResult(data) }
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ tracks -> view.showTracks(tracks) },
                        {
                            view.showAudioPickerError()
                            ErrorLogger.log(it, "Error processing sound picker result")
                            appRaterController.recordNegativeEvent()
                        })
    }

    private fun parseSoundPickerResult(data: Intent?): List<AudioTrack> {
        if (data == null)
            throw Exception("Data is null")

        // A single selection arrives as the Intent's data URI and takes priority; clipData is only
        // read when that URI is absent.
        val singleUri = data.data
        if (singleUri != null) {
            return listOf(resolveTrack(data, singleUri)
                    ?: throw Exception("Couldn't get single result from sound picker for uri=[$singleUri]"))
        }

        val clipData = data.clipData
        if (clipData == null)
            throw Exception("Couldn't get tracks from sound picker result, data is empty")

        val list = ArrayList<AudioTrack>()
        // Tracks that fail to resolve are logged and skipped, so a multi-selection fails only when
        // none resolve; for example, 3 picks with 1 unreadable URI yield 2 tracks.
        for (i in 0 until clipData.itemCount) {
            val uri = clipData.getItemAt(i).uri
            val resolvedTrack = resolveTrack(data, uri)
            if (resolvedTrack != null) {
                list.add(resolvedTrack)
            } else {
                val message = "Couldn't get result from sound picker for multiple tracks, uri=[$uri]"
                Timber.d(Exception(message))
                Crashlytics.log(message)
            }
        }

        if (list.isEmpty()) {
            throw Exception("Couldn't get any tracks from sound picker for multiple tracks, size=[${clipData.itemCount}]")
        }

        return list
    }

    private fun resolveTrack(data: Intent, uri: Uri): AudioTrack? {
        // A missing read-grant flag is only reported to analytics, and execution continues.
        if (data.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION == 0) {
            analyticsHelper.logAudioUriPermissionDenied()
        }
        // Only the read and write grant bits of the incoming flags are kept, since
        // takePersistableUriPermission accepts just those modes.
        val flags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        context.contentResolver.takePersistableUriPermission(uri, flags)

        // The use block closes the cursor even on the early return inside it; a null or empty
        // cursor makes the method return null.
        context.contentResolver.query(uri, null, null, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                val name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))

                // A null display name becomes an empty title.
                return AudioTrack(uri.toString(), name ?: "", AudioType.MUSIC)
            }
        }
        return null
    }

    fun saveAlarm(alarm: Alarm) {
        // The stored enabled flag is recomputed from hasEnabledFeatures() on each save, overriding
        // whatever value the editor left on the alarm.
        alarm.isEnabled = alarm.hasEnabledFeatures()
        alarmsManager.saveAlarm(alarm)
        eventBus.post(AlarmsChangedEvent())
    }

    fun deleteAlarm(alarm: Alarm) {
        // Unlike saveAlarm, this posts no AlarmsChangedEvent; the view is told to finish editing
        // instead.
        alarmsManager.deleteAlarm(alarm)
        view.finishEditing()
    }
}
