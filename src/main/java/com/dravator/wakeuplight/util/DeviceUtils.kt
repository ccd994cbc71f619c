/*
 * Answers device capability questions about permissions, flash, vibrator and intent targets, and
 * builds two kinds of drawable: a tinted icon, and a solid color under the theme's touch feedback.
 */
package com.dravator.wakeuplight.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Vibrator
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.dravator.wakeuplight.R

object DeviceUtils {
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun hasFlash(context: Context) =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    fun hasVibrator(context: Context): Boolean {
        // If the vibrator service is missing, this yields false instead of throwing.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        return vibrator?.hasVibrator() ?: false
    }

    fun isIntentResolvable(context: Context, activityIntent: Intent): Boolean {
        // With no package manager, the intent is treated as resolvable.
        val packageManager = context.packageManager ?: return true
        return packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorInt tintColor: Int): Drawable {
        var drawable = context.getDrawableCompat(drawableRes) ?: error("Couldn't get drawable")
        // Wrapping gives DrawableCompat a drawable it can tint; wrap may return a different
        // object, so the variable is reassigned.
        drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(drawable, tintColor)
        return drawable
    }

    private fun getSelectableBackground(context: Context): Drawable {
        // Reads the theme's selectableItemBackground, recycles the array before returning, and
        // throws if the theme supplies no drawable.
        val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        val drawable = typedArray.getDrawable(0)
        typedArray.recycle()
        return drawable!!
    }

    /**
     * The color is the bottom layer and the selectable background is drawn over it, so touch
     * feedback stays visible on the color.
     */
    fun createColorBackground(context: Context, color: Int): Drawable =
        LayerDrawable(arrayOf(ColorDrawable(color), getSelectableBackground(context)))
}
