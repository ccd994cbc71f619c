/*
 * Supplies the current local date-time through a replaceable source.
 */
package com.dravator.wakeuplight.util

import org.threeten.bp.LocalDateTime

interface Clock {
    fun now(): LocalDateTime
}
