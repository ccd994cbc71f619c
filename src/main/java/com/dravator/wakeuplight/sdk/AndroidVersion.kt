/*
 * Each version check reads Build.VERSION.SDK_INT at call time and compares it with a platform
 * version code. @JvmStatic lets Java code call every member as a plain static method on
 * AndroidVersion. The ad helpers below build on these checks and on the debug flag.
 */
package com.dravator.wakeuplight.sdk

import android.os.Build
import com.dravator.wakeuplight.BuildConfig
import com.google.android.gms.ads.AdRequest

/**
 * Platform version checks, the debug-build flag and the ad SDK setup in one place.
 */
object AndroidVersion {

    /**
     * Reads BuildConfig.DEBUG on each access, so it is true only in debug builds. It also decides
     * whether prepareAdRequest asks for test ads.
     */
    @JvmStatic
    val isDebugBuild: Boolean
        get() = BuildConfig.DEBUG

    @JvmStatic
    fun isAtLeastLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isMarshmallowOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Banners are shown from Lollipop on; older platforms get no ads.
     */
    @JvmStatic
    fun supportsAds(): Boolean = isAtLeastLollipop()

    /**
     * Debug builds ask for test ads on this device, so no real ad is shown or counted while developing.
     */
    @JvmStatic
    fun prepareAdRequest(builder: AdRequest.Builder) {
        if (isDebugBuild) {
            builder.addTestDevice(Build.MODEL)
        }
    }
}
