/*
 * Supplies EventBusHelper objects through the no-argument constructor. create always returns the
 * static INSTANCE, and get delegates to createInstance, so both paths build helpers the same way.
 */
package com.dravator.wakeuplight.events;

import dagger.internal.Factory;

/**
 * Every get() call builds a new EventBusHelper; only the factory itself is shared.
 */
public final class EventBusHelperFactory implements Factory<EventBusHelper> {

    private static final EventBusHelperFactory INSTANCE = new EventBusHelperFactory();

    @Override
    public EventBusHelper get() {
        return createInstance();
    }

    public EventBusHelper createInstance() {
        return new EventBusHelper();
    }

    public static EventBusHelperFactory create() {
        return INSTANCE;
    }

}
