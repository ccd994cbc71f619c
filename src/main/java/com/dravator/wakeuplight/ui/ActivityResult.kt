/*
 * Holds one activity result queued until its owner's listener registers.
 */
package com.dravator.wakeuplight.ui

import android.content.Intent

internal class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
