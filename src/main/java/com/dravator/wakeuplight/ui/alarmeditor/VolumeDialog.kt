/*
 * Shows a volume chooser whose seek bar previews the alarm sound while the user drags, and passes
 * the chosen volume as a 0.01 to 1.0 fraction to resultListener on save. The first drag raises the
 * alarm volume to alarmVolume and starts playback; later drags only change the player's volume.
 * Cleanup releases the player and restores the alarm volume. It runs when the dialog is dismissed,
 * or when the lifecycle is destroyed while the dialog is still open.
 */
package com.dravator.wakeuplight.ui.alarmeditor

import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.dialogs.DialogManager
import com.dravator.wakeuplight.helpers.AlarmDefaults
import com.dravator.wakeuplight.helpers.AudioPlayer
import com.dravator.wakeuplight.objects.AudioTrack

object VolumeDialog {
    fun showVolumeDialog(context: Context,
                         dialogsController: DialogManager,
                         lifecycle: Lifecycle,
                         alarmHelper: AlarmDefaults,
                         mediaPlayerController: AudioPlayer,
                         track: AudioTrack?,
                         defaultSoundId: Int,
                         volume: Float,
                         alarmVolume: Int,
                         resultListener: (Float) -> Unit) {

        // Covers the case where the owner is destroyed while the dialog is still showing, so
        // playback and the raised alarm volume do not outlive the screen.
        val mediaPlayerReleaseOnDestroy = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                mediaPlayerController.release()
                alarmHelper.restoreAlarmVolume()
            }
        }
        lifecycle.addObserver(mediaPlayerReleaseOnDestroy)

        // Converts the fraction to a whole percent, truncating: 0.5 gives 50, and 0.295 gives 29.
        val initialVolume = (100 * volume).toInt()
        dialogsController.trackDialog(MaterialDialog(context)).show {
            title(R.string.set_volume)
            val view = LayoutInflater.from(context).inflate(R.layout.volume_chooser_dialog, null)
            val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
            val volumeView = view.findViewById<TextView>(R.id.percentView)
            customView(view = view)
            positiveButton(R.string.save) {
                // Maps progress back to a fraction, so progress 49 saves 0.5 and progress 99 saves
                // 1.0.
                val newVolume = (seekBar.progress + 1) * 0.01f
                resultListener.invoke(newVolume)
            }
            negativeButton(R.string.cancel)

            // Progress 0..99 stands for a volume of 1..100%
            seekBar.max = 99
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val value = progress + 1
                    volumeView.text = "$value%"
                    if (fromUser) {
                        // Playback starts lazily on the first user drag, or again after the player
                        // stops being prepared; track may be null, with defaultSoundId passed
                        // alongside.
                        if (!mediaPlayerController.isPrepared) {
                            alarmHelper.setAlarmVolume(alarmVolume)
                            mediaPlayerController.play(track, defaultSoundId)
                        }
                        // For example, progress 74 gives a value of 75 and a player volume of
                        // 0.75.
                        mediaPlayerController.setVolume(value * 0.01f)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // A volume of 0.5 puts the thumb at progress 49; programmatic changes fire
            // onProgressChanged with fromUser false, so no sound starts here.
            seekBar.progress = initialVolume - 1
            // Set directly because setting the progress to its current value fires no change
            // callback, which would leave the label empty.
            volumeView.text = "$initialVolume%"
        }.onDismiss {
            // Runs on both save and cancel, and puts back the alarm volume a drag changed. The
            // observer is removed so a later destroy does not release the player again.
            mediaPlayerController.release()
            alarmHelper.restoreAlarmVolume()
            lifecycle.removeObserver(mediaPlayerReleaseOnDestroy)
        }
    }
}
