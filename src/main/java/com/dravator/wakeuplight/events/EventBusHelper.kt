/*
 * Thin injectable wrapper over the default greenrobot EventBus, so that registering, unregistering
 * and posting all go through the same bus instance.
 */
package com.dravator.wakeuplight.events

import org.greenrobot.eventbus.EventBus

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventBusHelper @Inject constructor() {

    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
