/*
 * Supplies RequestResultDelegate objects, each bound to the AppCompatActivity that the activity
 * provider returns when createInstance runs. create and the constructor only store that provider,
 * and get forwards to createInstance.
 */
package com.dravator.wakeuplight.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a RequestResultDelegate from the provided activity value. The factory keeps no instance,
 * so each get gives a new delegate.
 */
public final class RequestResultDelegate_Factory implements Factory<RequestResultDelegate> {
    private final Provider<androidx.appcompat.app.AppCompatActivity> activityProvider;

    public RequestResultDelegate_Factory(Provider<androidx.appcompat.app.AppCompatActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public RequestResultDelegate get() {
        return createInstance();
    }

    public RequestResultDelegate createInstance() {
        // The activity is read at build time, so each delegate gets whatever activity the provider
        // returns at that moment.
        return new RequestResultDelegate(activityProvider.get());
    }

    public static RequestResultDelegate_Factory create(
            Provider<androidx.appcompat.app.AppCompatActivity> activityProvider) {
        return new RequestResultDelegate_Factory(activityProvider);
    }
}
