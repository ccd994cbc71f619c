/*
 * Holds the rating-prompt state, which Preferences reads and writes as a whole; the SerializedName
 * keys fix the stored JSON field names for Gson. Timestamps default to minDate, which
 * recordFirstLaunch treats as not yet recorded.
 */
package com.dravator.wakeuplight.ui.rating

import com.google.gson.annotations.SerializedName
import com.dravator.wakeuplight.util.minDate
import org.threeten.bp.LocalDateTime

class RaterState(
	@SerializedName("do_not_show_again") var doNotShowAgain: Boolean = false,
	@SerializedName("first_app_launch_time") var firstAppLaunchTime: LocalDateTime = minDate,
	@SerializedName("positive_event_count") var positiveEventCount: Int = 0,
	@SerializedName("last_positive_event_time") var lastPositiveEventTime: LocalDateTime = minDate,
	@SerializedName("last_negative_event_time") var lastNegativeEventTime: LocalDateTime = minDate,
	@SerializedName("last_dialog_show_time") var lastDialogShowTime: LocalDateTime = minDate)
