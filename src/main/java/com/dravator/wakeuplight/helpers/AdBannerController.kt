/*
 * Shows or hides a banner ad and reloads it when the screen resumes, at most once per
 * refreshIntervalSeconds. attach must be called first: it stores the container and listener and
 * looks up the ad view. If the platform version doesn't support ads, it hides the container;
 * otherwise it installs an ad listener and registers a resume observer on the injected lifecycle.
 * Each resume calls loadAd, whose result reaches the listener, which toggles the container and
 * reports the new state through updateVisibility. detach only unregisters the observer.
 */
package com.dravator.wakeuplight.helpers

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.dravator.wakeuplight.R
import com.dravator.wakeuplight.sdk.AndroidVersion
import com.dravator.wakeuplight.util.Clock
import com.dravator.wakeuplight.util.minDate
import com.dravator.wakeuplight.util.setVisible
import timber.log.Timber
import org.threeten.bp.temporal.ChronoUnit
import javax.inject.Inject

class AdBannerController @Inject constructor(
        private val lifecycle: Lifecycle,
        private val timeProvider: Clock
) {

    private lateinit var container: View
    private lateinit var adView: AdView
    private var callback: VisibilityListener? = null

    private val refreshIntervalSeconds = 60
    /**
     * Starts at minDate, so the first resume loads as long as that date lies at least 60 seconds
     * in the past. After that, a resume 30 s after a load is skipped, and one 75 s after loads and
     * resets this time.
     */
    private var lastAdLoadTime = minDate


    interface VisibilityListener {

        /**
         * Called when ad has been successfully loaded and due to this banner occupies some space on the screen.
         */
        fun onAdShown()

        /**
         * Called when ad has not been successfully loaded and banner space can be used for something else.
         */
        fun onAdHidden()
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {

        override fun onResume(owner: LifecycleOwner) {
            loadAd()
        }
    }

    /**
     * callback will be notified about ad loading result
     */
    fun attach(container: View, callback: VisibilityListener? = null) {
        this.container = container
        this.callback = callback
        adView = container.findViewById(R.id.adView)
        // On this path no ad listener or resume observer is installed, so no ad is ever requested,
        // but the callback still hears the current state.
        if (!AndroidVersion.supportsAds()) {
            container.setVisible(false)
            updateVisibility()
            return
        }
        adView.adListener = object : AdListener() {

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                container.setVisible(false)
                updateVisibility()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                container.setVisible(true)
                updateVisibility()
            }
        }
        lifecycle.addObserver(lifecycleObserver)
    }

    fun detach() {
        lifecycle.removeObserver(lifecycleObserver)
    }

    private fun loadAd() {
        val secondsPassed = lastAdLoadTime.until(timeProvider.now(), ChronoUnit.SECONDS)
        if (secondsPassed < refreshIntervalSeconds) return
        lastAdLoadTime = timeProvider.now()
        Timber.d("loadAd, seconds passed $secondsPassed")

        val adRequest = AdRequest.Builder()
        AndroidVersion.prepareAdRequest(adRequest)
        adView.loadAd(adRequest.build())
    }

    private fun updateVisibility() {
        // Reports from the container's actual visibility rather than from the load result, so the
        // unsupported path and both listener outcomes share one rule.
        if (container.visibility == View.VISIBLE) {
            callback?.onAdShown()
        } else {
            callback?.onAdHidden()
        }
    }
}
