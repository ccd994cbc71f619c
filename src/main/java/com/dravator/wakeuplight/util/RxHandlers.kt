/*
 * Hands out the shared error consumer and the do-nothing action for Rx subscriptions.
 */
package com.dravator.wakeuplight.util

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

object RxHandlers {
    /**
     * Because the consumer accepts any Throwable, the cast holds for each T.
     */
    fun <T : Throwable> defaultErrorConsumer(): Consumer<T> = DefaultErrorConsumer as Consumer<T>
    fun emptyAction(): Action = NoOpAction
}
