/*
 * Mosby MVP view contract for the alarm screen: the presenter sets time text, description,
 * colours, brightness and image, and asks it to fade, navigate or finish.
 */
package com.dravator.wakeuplight.ui.alarm

import com.hannesdorfmann.mosby3.mvp.MvpView

interface AlarmView : MvpView {

    fun showTime(text: CharSequence)

    fun showAlarmDescription(description: String)

    fun showContent()

    fun hideContent()

    fun openAlarmList()

    fun fadeOutContent(endListener: () -> Unit)

    fun setShadowColor(color: Int)

    fun setLightColor(color: Int)

    fun setScreenBrightness(screenBrightness: Float)

    fun showLightImage(imageUri: String)

    fun finish()
}
