/*
 * Supplies AlarmIntentFactory objects, each built from the Context the stored provider returns
 * when createInstance runs. create and the public constructor are equivalent, and both hold the
 * provider without reading it.
 */
package com.dravator.wakeuplight.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AlarmIntentFactory from the context provider. Nothing is cached here, so every get
 * returns a fresh instance.
 */
public final class AlarmIntentFactory_Factory implements Factory<AlarmIntentFactory> {
    private final Provider<Context> contextProvider;

    public AlarmIntentFactory_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AlarmIntentFactory get() {
        return createInstance();
    }

    public AlarmIntentFactory createInstance() {
        return new AlarmIntentFactory(contextProvider.get());
    }

    public static AlarmIntentFactory_Factory create(
            Provider<Context> contextProvider) {
        return new AlarmIntentFactory_Factory(contextProvider);
    }
}
