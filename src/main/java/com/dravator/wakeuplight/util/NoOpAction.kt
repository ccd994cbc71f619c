/*
 * Provides an Rx Action that does nothing, handed out by RxHandlers.emptyAction.
 */
package com.dravator.wakeuplight.util

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
    }
}
