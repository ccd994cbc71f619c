/*
 * Lists the kinds of alarm sound. The SerializedName strings fix their JSON form, so renaming a
 * constant does not change stored data.
 */
package com.dravator.wakeuplight.objects

import com.google.gson.annotations.SerializedName

enum class AudioType {
    @SerializedName(value = "UNKNOWN")
    UNKNOWN,
    @SerializedName(value = "MUSIC")
    MUSIC,
    @SerializedName(value = "RINGTONE")
    RINGTONE
}
