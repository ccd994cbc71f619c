package com.dravator.wakeuplight.ui.alarmeditor

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.dravator.wakeuplight.objects.AudioTrack

/**
 * Mosby view contract for listing audio tracks, showing the chosen track's name and closing the
 * editor.
 */
interface AlarmTracksView: MvpView {
    // The presenter calls this when a picked sound could not be read.
    fun showProgress()

    fun showTracks(tracks: List<AudioTrack>)

    // The presenter calls this when a picked image could not be copied.
    fun hideProgress()

    fun showTrackName(name: String)

    fun finishEditing()
}
