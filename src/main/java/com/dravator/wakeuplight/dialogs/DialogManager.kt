/*
 * Tracks the dialogs opened under one lifecycle and dismisses any still shown when that lifecycle
 * is destroyed. trackDialog adds a dialog and removes it again when it is dismissed. During the
 * destroy sweep, the dismissing flag blocks those removals, which would otherwise change the list
 * while forEach walks it. clear then empties it.
 */
package com.dravator.wakeuplight.dialogs

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import javax.inject.Inject

class DialogManager @Inject constructor(lifecycle: Lifecycle) {
    private val dialogs = mutableListOf<MaterialDialog>()
    // Set while all dialogs are dismissed at once, so dismiss callbacks leave the list alone
    private var dismissing = false

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dismissing = true
                dialogs.forEach { it.dismiss() }
                dialogs.clear()
                dismissing = false
            }
        })
    }

    fun trackDialog(dialog: MaterialDialog): MaterialDialog {
        dialogs.add(dialog)
        // The dialog is returned so the call can be chained. A dialog passed twice is listed
        // twice.
        return dialog.onDismiss {
            if (!dismissing) {
                dialogs.remove(dialog)
            }
        }
    }
}
