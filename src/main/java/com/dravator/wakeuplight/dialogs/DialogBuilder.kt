/*
 * Gathers dialog actions in insertion order, keyed by the text of a string resource, in the map
 * form that setButtons takes. Adding the same text again replaces the action but keeps its
 * original position.
 */
package com.dravator.wakeuplight.dialogs

import android.content.Context

class DialogBuilder(private val context: Context) {
    private val actions = LinkedHashMap<String, () -> Unit>()

    fun addAction(name: Int, action: () -> Unit = {}): DialogBuilder {
        actions[context.getString(name)] = action
        return this
    }

    fun getActions(): Map<String, () -> Unit> {
        return actions
    }
}
