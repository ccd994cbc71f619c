/*
 * Empty bodies for the start, cancel and repeat callbacks leave onAnimationEnd as the only method
 * a subclass has to write.
 */
package com.dravator.wakeuplight.util

import android.animation.Animator

/**
 * Animator listener for callers that only react to the end of an animation.
 */
abstract class AnimationEndListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
