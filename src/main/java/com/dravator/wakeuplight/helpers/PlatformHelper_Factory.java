/*
 * Supplies PlatformHelper objects from a Context and an AlarmManager. The two providers are kept
 * from construction and read inside createInstance in constructor order, context first. get
 * forwards there, and create only wraps the constructor.
 */
package com.dravator.wakeuplight.helpers;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PlatformHelper from a Context and an AlarmManager. Both are resolved on every get, so
 * this factory itself shares nothing.
 */
public final class PlatformHelper_Factory implements Factory<PlatformHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<AlarmManager> alarmManagerProvider;

    /**
     * Stores the providers without checking them, so a null one surfaces only as a
     * NullPointerException in createInstance.
     */
    public PlatformHelper_Factory(Provider<Context> contextProvider, Provider<AlarmManager> alarmManagerProvider) {
        this.contextProvider = contextProvider;
        this.alarmManagerProvider = alarmManagerProvider;
    }

    @Override
    public PlatformHelper get() {
        return createInstance();
    }

    public PlatformHelper createInstance() {
        return new PlatformHelper(contextProvider.get(), alarmManagerProvider.get());
    }

    public static PlatformHelper_Factory create(
            Provider<Context> contextProvider, Provider<AlarmManager> alarmManagerProvider) {
        return new PlatformHelper_Factory(contextProvider, alarmManagerProvider);
    }

}
