/*
 * Describes a sound chosen for an alarm, read from and written to JSON through Gson.
 */
package com.dravator.wakeuplight.objects

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioTrack(
        @SerializedName(value = "uri") val uri: String,
        @SerializedName(value = "name") val name: String,
        @SerializedName(value = "type") private val type: AudioType?) : Serializable {
    /**
     * A missing or null type in the JSON falls back to UNKNOWN.
     */
    fun type(): AudioType {
        return type ?: AudioType.UNKNOWN
    }
}
