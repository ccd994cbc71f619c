/*
 * Wraps one AppCompatActivity so that its lifecycle and the activity itself travel together as a
 * single dependency.
 */
package com.dravator.wakeuplight.di

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

class ActivityLifecycleHolder(private val activity: AppCompatActivity) {

    fun getLifecycle(): Lifecycle {
        return activity.lifecycle
    }

    fun getActivity(): AppCompatActivity {
        return activity
    }

}
