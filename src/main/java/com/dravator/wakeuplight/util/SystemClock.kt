/*
 * Implements Clock with the device's current time in its default zone.
 */
package com.dravator.wakeuplight.util

import org.threeten.bp.LocalDateTime

class SystemClock : Clock {
    override fun now(): LocalDateTime = LocalDateTime.now()
}
