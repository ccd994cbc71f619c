/*
 * Holds a fixed earliest date of 1900-01-01 00:00 and a fallback for null or empty strings.
 */
package com.dravator.wakeuplight.util

import org.threeten.bp.LocalDateTime
import org.threeten.bp.Month

val minDate: LocalDateTime = LocalDateTime.of(1900, Month.JANUARY, 1, 0, 0)

/**
 * A string of only spaces is not empty and is returned unchanged.
 */
infix fun String?.defaultIfEmpty(defaultValue: String): String =
    if (this.isNullOrEmpty()) defaultValue else this
