package com.dravator.wakeuplight.ui.alarmeditor

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.dravator.wakeuplight.objects.AudioTrack

/**
 * Mosby view contract for listing audio tracks, showing the chosen track's name and closing the
 * editor.
 */
interface AlarmTracksView: MvpView {
    fun showProgress()

    fun showTracks(tracks: List<AudioTrack>)

    fun hideProgress()

    fun showTrackName(name: String)

    fun finishEditing()
}
