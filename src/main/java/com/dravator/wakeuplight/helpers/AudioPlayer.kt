/*
 * Plays a looping alarm sound through one shared MediaPlayer on the alarm stream. It falls back to
 * a bundled raw resource when no track is given or the track's URI cannot be set as a data source.
 * The player is created lazily by obtainPlayer, reset before each new source and prepared
 * asynchronously. PreparedListener starts it and turns on looping once preparation finishes. The
 * uri, asset flag and type fields exist so the error listener can say what was playing. release
 * stops and frees the player and clears the field, so the next play call builds a new one.
 */
package com.dravator.wakeuplight.helpers

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.annotation.RawRes
import timber.log.Timber
import com.dravator.wakeuplight.objects.AudioTrack
import com.dravator.wakeuplight.objects.AudioType
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.dravator.wakeuplight.util.ErrorLogger
import javax.inject.Inject

class AudioPlayer @Inject constructor(
    private val context: Context,
    private val platformHelper: PlatformHelper,
    private val appRaterController: AppRaterController
) {

    @Volatile
    private var mediaPlayer: MediaPlayer? = null
    private var isPlayingAsset: Boolean = false
    private var uri: Uri? = null
    private var audioType = AudioType.UNKNOWN

    /**
     * True as soon as a player exists, whether or not preparation has finished or playback has
     * started.
     */
    val isPrepared: Boolean
        get() = mediaPlayer != null

    fun play(track: AudioTrack?, @RawRes defaultId: Int) {
        if (track != null) {
            play(Uri.parse(track.uri), track.type(), defaultId)
        } else {
            playAsset(defaultId)
        }
    }

    private fun play(uri: Uri, type: AudioType, @RawRes defaultId: Int) {
        val player = obtainPlayer()
        player.reset()
        try {
            player.setDataSource(context, uri)
            player.prepareAsync()
            this.uri = uri
            isPlayingAsset = false
            audioType = type
        } catch (e: Exception) {
            // The logged message tells a missing persisted read permission for the URI apart from
            // other data-source failures. Either way a negative rating event is recorded and
            // playback falls back to the default resource.
            val error: Throwable = if (platformHelper.hasPersistedUriPermission(uri)) {
                createPlaybackException("Error setting user data source of type $type, uri=[$uri]", e, type)
            } else {
                createPlaybackException("No persistable read permission for uri=[$uri], type $type", e, type)
            }
            ErrorLogger.log(error)
            appRaterController.recordNegativeEvent()
            playAsset(defaultId)
        }

    }

    private fun createPlaybackException(message: String, cause: Throwable, audioType: AudioType): AudioPlaybackException {
        return when (audioType) {
            AudioType.RINGTONE -> AudioPlaybackException(message, cause)
            AudioType.MUSIC -> AudioPlaybackException(message, cause)
            AudioType.UNKNOWN -> AudioPlaybackException(message, cause)
        }
    }

    private fun playAsset(@RawRes defaultId: Int) {
        val player = obtainPlayer()
        player.reset()
        val afd = context.resources.openRawResourceFd(defaultId)
        try {
            player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            player.prepareAsync()
            afd.close()
            isPlayingAsset = true
        } catch (e: Exception) {
            ErrorLogger.log(AudioPlaybackException("Error setting default sound", e))
        }

    }

    /**
     * Synchronized like release, so concurrent callers get the same player instead of each
     * creating one.
     */
    @Synchronized
    private fun obtainPlayer(): MediaPlayer {
        val mp = mediaPlayer
        if (mp != null) {
            return mp
        }
        val newPlayer = MediaPlayer()
        mediaPlayer = newPlayer
        newPlayer.setAudioStreamType(AudioManager.STREAM_ALARM)
        newPlayer.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
                var message = "onError what=$what, extra=$extra."
                if (isPlayingAsset) {
                    message += " Playing asset."
                } else {
                    message += " Playing uri=[$uri] of type=$audioType"
                }
                ErrorLogger.log(AudioPlaybackException(message))
                appRaterController.recordNegativeEvent()
                // Returning false makes MediaPlayer go on to call the completion listener, as its
                // error contract specifies.
                return false
            }
        })
        newPlayer.setOnPreparedListener(PreparedListener(newPlayer))
        newPlayer.setOnCompletionListener(CompletionListener)
        return newPlayer
    }

    @Synchronized
    fun release() {
        val p = mediaPlayer
        if (p != null) {
            p.stop()
            p.release()
        }
        mediaPlayer = null
    }

    fun setVolume(volume: Float) {
        Timber.d("Set volume $volume")
        // Does nothing when no player exists. The same value is applied to the left and right
        // channels.
        mediaPlayer?.setVolume(volume, volume)
    }

    private class PreparedListener(private val mp: MediaPlayer) : MediaPlayer.OnPreparedListener {

        override fun onPrepared(player: MediaPlayer?) {
            mp.start()
            mp.isLooping = true
            Timber.d("onPrepared")
        }
    }

    private object CompletionListener : MediaPlayer.OnCompletionListener {

        override fun onCompletion(mediaPlayer: MediaPlayer?) {
            Timber.d("OnCompletionListener")
        }
    }
}
