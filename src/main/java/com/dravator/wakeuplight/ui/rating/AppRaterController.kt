/*
 * Decides whether to ask the user for an app rating and records the events that feed that
 * decision. Every record method reads the stored RaterState from Preferences, changes it and
 * writes it back through updateState. shouldShowDialog only reads that state and compares its
 * timestamps with the current Clock time. The dialog's button handlers log their Choice to
 * Analytics, then either turn the prompt off for good or restart the wait.
 */
package com.dravator.wakeuplight.ui.rating

import timber.log.Timber
import com.dravator.wakeuplight.helpers.Analytics
import com.dravator.wakeuplight.helpers.Preferences
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.minDate
import org.threeten.bp.temporal.ChronoUnit.DAYS
import org.threeten.bp.temporal.ChronoUnit.HOURS
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppRaterController @Inject constructor(
	private val preferences: Preferences,
	private val timeProvider: Clock,
	private val analyticsHelper: Analytics
) {

	private val minDaysSinceFirstLaunch: Int = 7

	private val minDaysSinceDialogShown: Int = 7

	private val minDaysSinceNegativeEvent: Int = 30

	private val minPositiveEventCount: Int = 7

	private val minHoursBetweenPositiveEvents: Int = 2

	/**
	 * Returns true only when doNotShowAgain is false and all four gates pass, e.g. first launch 8
	 * days ago, no Ask later or negative event inside their windows, and 7 counted positive
	 * events. Gaps are counted in whole days, so 6 days 23 hours still fails a 7-day gate.
	 */
	fun shouldShowDialog(): Boolean {
		val data = preferences.getAppRaterData()
		val currentTime = timeProvider.now()

		if (data.doNotShowAgain) {
			return false
		}
		val minTimeSinceFirstLaunch = data.firstAppLaunchTime.until(currentTime, DAYS) >= minDaysSinceFirstLaunch
		val minTimeSinceDialogShown = data.lastDialogShowTime.until(currentTime, DAYS) >= minDaysSinceDialogShown
		val minTimeSinceNegativeEvent = data.lastNegativeEventTime.until(currentTime, DAYS) >= minDaysSinceNegativeEvent
		val enoughPositiveEventsHappened = data.positiveEventCount >= minPositiveEventCount
		return minTimeSinceFirstLaunch && minTimeSinceDialogShown && minTimeSinceNegativeEvent && enoughPositiveEventsHappened
	}

	fun recordFirstLaunch() {
		updateState { data ->
			if (data.firstAppLaunchTime == minDate) {
				data.firstAppLaunchTime = timeProvider.now()
			}
		}
	}

	fun recordPositiveEvent() {
		updateState {
			val currentTime = timeProvider.now()
			// Throttles counting: with events at 10:00, 11:30 and 12:00, the 11:30 one is only one
			// whole hour after 10:00 and is skipped, while 12:00 counts as the second.
			val enoughTimeSinceLastPositiveEvent = it.lastPositiveEventTime.until(currentTime, HOURS) >= minHoursBetweenPositiveEvents
			if (enoughTimeSinceLastPositiveEvent) {
				it.positiveEventCount++
				it.lastPositiveEventTime = timeProvider.now()
				Timber.d("Counted positive event")
			} else {
				Timber.d("Not enough time to count positive event passed")
			}
		}
	}

	fun recordNegativeEvent() {
		updateState {
			// Clears all progress, so seven positive events must be counted again and the 30-day
			// negative window restarts.
			it.positiveEventCount = 0
			it.lastNegativeEventTime = timeProvider.now()
			Timber.d("Negative event happened")
		}
	}

	fun logDialogShown() {
		analyticsHelper.logAppRaterShown()
	}

	fun onRateClicked() {
		analyticsHelper.logAppRaterClosed(Choice.RATE)
		setDoNotShowAgain()
	}

	fun onFeedbackClicked() {
		analyticsHelper.logAppRaterClosed(Choice.FEEDBACK)
		setDoNotShowAgain()
	}

	fun doNotShowAgainClicked() {
		analyticsHelper.logAppRaterClosed(Choice.DO_NO_ASK_AGAIN)
		setDoNotShowAgain()
	}

	fun askLaterClicked() {
		analyticsHelper.logAppRaterClosed(Choice.ASK_LATER)
		// Stores the deferral as the dialog show time, which restarts the 7-day wait checked in
		// shouldShowDialog.
		updateState {
			it.lastDialogShowTime = timeProvider.now()
		}
	}

	private fun setDoNotShowAgain() {
		updateState {
			it.doNotShowAgain = true
		}
	}

	/**
	 * Reads, changes and writes back the whole state; changes made in block are kept only because
	 * setAppRaterData runs after it.
	 */
	private fun updateState(block: (RaterState) -> Unit) {
		val data = preferences.getAppRaterData()
		block(data)
		preferences.setAppRaterData(data)
	}

	enum class Choice {
		RATE, FEEDBACK, DO_NO_ASK_AGAIN, ASK_LATER;

		/**
		 * Gives lowercase names, e.g. DO_NO_ASK_AGAIN returns "do_not_ask_again".
		 */
		override fun toString(): String {
			return when (this) {
				RATE -> "rate"
				FEEDBACK -> "feedback"
				DO_NO_ASK_AGAIN -> "do_not_ask_again"
				ASK_LATER -> "ask_later"
			}
		}

	}

}
