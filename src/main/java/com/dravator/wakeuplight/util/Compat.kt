/*
 * Extension functions that send colour lookups, drawable lookups and background setting through
 * the AndroidX compat helpers, so callers make one call whatever the platform version.
 */
package com.dravator.wakeuplight.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

/**
 * Returns the resolved ARGB colour int, not the resource id it was given.
 */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * AppCompatResources lets vector drawables load on older platform versions; returns null on
 * failure.
 */
fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? =
    AppCompatResources.getDrawable(this, drawableRes)

/**
 * This sets the view background, replacing any existing one.
 */
fun View.setBackgroundCompat(drawable: Drawable) =
    ViewCompat.setBackground(this, drawable)
