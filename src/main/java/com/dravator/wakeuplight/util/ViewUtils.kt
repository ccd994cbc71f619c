/*
 * Provides small view layout helpers; the margin and height setters call requestLayout so the new
 * size takes effect.
 */
package com.dravator.wakeuplight.util

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /**
     * One buffer is reused by every getScreenY call, and index 1 holds the on-screen y.
     */
    private val location = IntArray(2)

    /**
     * The view's layout params must be MarginLayoutParams, otherwise the cast throws.
     */
    fun setBottomMargin(view: View, bottomMargin: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        view.requestLayout()
    }

    /**
     * A null argument keeps the view's current padding on that side.
     */
    fun setPadding(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        view.setPadding(left ?: view.paddingLeft, top ?: view.paddingTop,
                right ?: view.paddingRight, bottom ?: view.paddingBottom)
    }

    fun getScreenY(view: View): Int {
        view.getLocationOnScreen(location)
        return location[1]
    }

    fun setHeight(view: View, height: Int) {
        view.layoutParams.height = height
        view.requestLayout()
    }

}
