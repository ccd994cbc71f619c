/*
 * Builds and launches the intents the app uses to open other screens: the overlay-permission
 * settings page, the alarm activity, the store listing and a feedback email draft.
 */
package com.dravator.wakeuplight.helpers

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.dravator.wakeuplight.BuildConfig
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.ui.alarm.AlarmActivity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates intents and starts activities
 */
@Singleton
class IntentHelper @Inject constructor() {

    /**
     * Overlay settings exist from API 23, and the annotation only silences lint, so callers must
     * check the version. The result comes back to the activity under requestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun openOverlayPermissionScreen(activity: AppCompatActivity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                .setData(Uri.parse("package:${BuildConfig.APPLICATION_ID}"))
        activity.startActivityForResult(intent, requestCode)
    }

    fun startAlarmActivity(context: Context) {
        // NEW_TASK lets a non-activity context, such as a service or receiver, start the activity.
        val intent = AlarmActivity.createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openStoreListing(activity: AppCompatActivity) {
        val uri = Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun sendFeedbackEmail(activity: AppCompatActivity) {
        val extraInfo = """
            App version: 1.53
            Android version: ${Build.VERSION.SDK_INT}
            Device model: ${Build.MODEL}
        """.trimIndent()
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            type = "text/plain"
            data = Uri.parse("mailto:support@mail.example")
            putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject))
            // Device details follow two blank lines so the user writes the message above them.
            putExtra(Intent.EXTRA_TEXT, "\n\n$extraInfo")
        }
        // A chooser titled with the feedback string lets the user pick the mail app.
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.feedback_title)))
    }
}
