/*
 * Supplies Analytics objects for injection, passing the Context from the stored provider into the
 * Analytics constructor at each createInstance call. get only forwards to createInstance.
 */
package com.dravator.wakeuplight.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an Analytics from the context provider. The factory caches nothing, so every get returns
 * a new instance.
 */
public final class Analytics_Factory implements Factory<Analytics> {
    private final Provider<Context> contextProvider;

    /**
     * Only stores the provider, so no Context is requested until an instance is built.
     */
    public Analytics_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Analytics get() {
        return createInstance();
    }

    public Analytics createInstance() {
        return new Analytics(contextProvider.get());
    }

    public static Analytics_Factory create(
            Provider<Context> contextProvider) {
        return new Analytics_Factory(contextProvider);
    }
}
