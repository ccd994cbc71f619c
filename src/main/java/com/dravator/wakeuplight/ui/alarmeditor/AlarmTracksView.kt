package com.dravator.wakeuplight.ui.alarmeditor

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.dravator.wakeuplight.objects.AudioTrack

/**
 * Mosby view contract for listing audio tracks, showing the chosen screen-light image, reporting
 * picker errors and closing the editor.
 */
interface AlarmTracksView: MvpView {
    // The presenter calls this when a picked sound could not be read.
    fun showAudioPickerError()

    fun showTracks(tracks: List<AudioTrack>)

    // The presenter calls this when a picked image could not be copied.
    fun showImagePickerError()

    fun showScreenLightImage(filePath: String)

    fun finishEditing()
}
