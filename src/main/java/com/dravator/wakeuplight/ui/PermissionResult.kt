/*
 * Holds one permission result queued until its owner's listener registers.
 */
package com.dravator.wakeuplight.ui

internal class PermissionResult(val requestCode: Int, val permissions: Array<String>, val grantResults: IntArray)
