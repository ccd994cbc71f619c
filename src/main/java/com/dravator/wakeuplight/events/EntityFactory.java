package com.dravator.wakeuplight.events;

import dagger.internal.Factory;

/**
 * Every get() call builds a new EventBusHelper; only the factory itself is shared.
 */
public final class EntityFactory implements Factory<EventBusHelper> {

    private static final EntityFactory INSTANCE = new EntityFactory();

    @Override
    public EventBusHelper get() {
        return proxyget();
    }

    public EventBusHelper proxyget() {
        return new EventBusHelper();
    }

    public static EntityFactory create() {
        return INSTANCE;
    }

}
