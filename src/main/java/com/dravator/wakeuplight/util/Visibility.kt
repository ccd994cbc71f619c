/*
 * Hides views with GONE, so they also give up their layout space.
 */
package com.dravator.wakeuplight.util

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
