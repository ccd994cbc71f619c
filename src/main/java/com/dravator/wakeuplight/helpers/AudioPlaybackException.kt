package com.dravator.wakeuplight.helpers

/**
 * Thrown when player couldn't play audio.
 */
class AudioPlaybackException(
        message: String,
        cause: Throwable? = null
) : Exception(message, cause)
