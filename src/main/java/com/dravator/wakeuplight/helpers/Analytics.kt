/*
 * Reports app usage to two analytics backends, Firebase Analytics and AppMetrica. setupMetrica
 * activates AppMetrica with the key from resources and turns on activity auto-tracking. logEvent
 * then sends each event to both, converting the attribute map to a Bundle for Firebase while
 * AppMetrica gets the map as is. formatIntervalRange buckets a duration in seconds into a coarse
 * label.
 */
package com.dravator.wakeuplight.helpers

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.dravator.wakeuplight.App
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Analytics @Inject constructor(private val context: Context) {

    companion object {

        // these are boundaries of time interval ranges in seconds
        private val INTERVAL_BOUNDARIES = listOf(
                1L, 10L, 30L, TimeUnit.MINUTES.toSeconds(2), TimeUnit.MINUTES.toSeconds(5),
                TimeUnit.MINUTES.toSeconds(10), TimeUnit.MINUTES.toSeconds(30)
        )
    }

    fun setupMetrica() {
        val configBuilder = YandexMetricaConfig.newConfigBuilder(context.getString(R.string.appmetrica_api_key))
        val configuration = configBuilder.build()
        YandexMetrica.activate(context, configuration)
        // The cast throws unless the application context is App.
        YandexMetrica.enableActivityAutoTracking(context.applicationContext as App)
    }

    private fun firebaseAnalytics() = FirebaseAnalytics.getInstance(context)

    fun setCurrentScreen(activity: Activity, screenName: String) {
        // The screen name is also passed as the screen class override.
        firebaseAnalytics().setCurrentScreen(activity, screenName, screenName)
    }

    fun logEvent(event: String, attributes: Map<String, Any>? = null) {
        firebaseAnalytics().logEvent(event, attributes.toBundle())
        YandexMetrica.reportEvent(event, attributes)
        Timber.d("logged event: event[$event], attributes{$attributes}")
    }

    private fun Map<String, Any>?.toBundle(): Bundle? {
        if (this == null) return null
        return Bundle().apply {
            for (key in this@toBundle.keys) {
                // Only String, Int, Long, Float and Double values are copied; other types, such as
                // Boolean, are left out of the Bundle, though AppMetrica still receives them.
                when (val value = this@toBundle[key]) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Double -> putDouble(key, value)
                }
            }
        }
    }

    fun logAudioUriPermissionDenied() {
        logEvent("received_audio_uri_no_read_permission")
    }

    fun logAppRaterShown() {
        logEvent("app_rater_shown")
    }

    fun logAppRaterClosed(closeAction: AppRaterController.Choice) {
        logEvent("app_rater_closed", mapOf(
                "close_action" to closeAction.toString()
        ))
    }

    fun formatIntervalRange(interval: Long): String {
        val min = INTERVAL_BOUNDARIES.first()
        val max = INTERVAL_BOUNDARIES.last()
        // Values below 1 s and at or above 30 min get open-ended labels; for example, 0 gives "<
        // 1sec" and 1800 gives "> 30min".
        if (interval < min) return "< ${formatDuration(min)}"
        if (interval >= max) return "> ${formatDuration(max)}"

        var prev = min
        // Finds the first boundary above the interval; for example, 45 passes 10 and 30 and stops
        // at 120, giving "30sec - 2min".
        for (i in 1 until INTERVAL_BOUNDARIES.size) {
            val cur = INTERVAL_BOUNDARIES[i]
            if (interval < cur) {
                return "${formatDuration(prev)} - ${formatDuration(cur)}"
            } else {
                prev = cur
            }
        }
        return 0.toString()
    }

    private fun formatDuration(seconds: Long): String {
        // Under a minute shows seconds; otherwise it shows whole minutes, truncated, so 300 gives
        // "5min".
        return if (seconds < 60) {
            "${seconds}sec"
        } else {
            "${TimeUnit.SECONDS.toMinutes(seconds)}min"
        }
    }
}
