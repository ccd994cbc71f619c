/*
 * Shows the rating prompt and sends each of its four buttons to AppRaterController, which records
 * the choice. For rating or feedback, the dialog then opens the store listing or a feedback email
 * through IntentHelper. The dialog is tracked by DialogManager and cannot be dismissed by back or
 * by outside taps, so the user must pick a button.
 */
package com.dravator.wakeuplight.ui.rating

import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.dialogs.DialogBuilder
import com.dravator.wakeuplight.dialogs.setButtons
import com.dravator.wakeuplight.dialogs.DialogManager
import com.dravator.wakeuplight.helpers.IntentHelper
import javax.inject.Inject

class AppRaterDialog @Inject constructor(
	private val activity: AppCompatActivity,
	private val appRaterController: AppRaterController,
	private val dialogsController: DialogManager,
	private val activityLauncher: IntentHelper
) {

	fun showRatingDialog() {
		// Only logs to Analytics; the show time is stored only when the user picks Ask later.
		appRaterController.logDialogShown()

		val dialog = dialogsController.trackDialog(MaterialDialog(activity))
		dialog.cancelable(false)
		dialog.cancelOnTouchOutside(false)
		dialog.title(R.string.app_rater_title)

		val buttons = DialogBuilder(activity)
			.addAction(R.string.app_rater_great) { rateApp() }
			.addAction(R.string.app_rater_ok) { sendFeedback() }
			.addAction(R.string.app_rater_do_not_ask_again) { appRaterController.doNotShowAgainClicked() }
			.addAction(R.string.app_rater_later) { appRaterController.askLaterClicked() }
			.getActions()
		dialog.setButtons(buttons)
		dialog.show()
	}

	private fun rateApp() {
		// Runs first, so doNotShowAgain is stored before the store listing is opened.
		appRaterController.onRateClicked()
		activityLauncher.openStoreListing(activity)
	}

	private fun sendFeedback() {
		appRaterController.onFeedbackClicked()
		activityLauncher.sendFeedbackEmail(activity)
	}

}
