/*
 * Supplies AlarmDefaults objects from five dependencies: a Context, Preferences, PlatformHelper, a
 * Clock and the AudioManager. The factory is built through create or the constructor with one
 * Provider per dependency. get then delegates to createInstance, which reads each provider and
 * passes the results straight to the constructor.
 */
package com.dravator.wakeuplight.helpers;

import android.content.Context;
import android.media.AudioManager;

import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AlarmDefaults. All five providers are resolved again on every get, so each instance
 * receives whatever the providers return at that moment.
 */
public final class AlarmDefaults_Factory implements Factory<AlarmDefaults> {
    /**
     * Held as Providers rather than values, so building the factory creates nothing. Each value is
     * obtained only inside createInstance.
     */
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<PlatformHelper> platformHelperProvider;
    private final Provider<Clock> clockProvider;
    private final Provider<AudioManager> audioManagerProvider;

    public AlarmDefaults_Factory(
            Provider<Context> contextProvider,
            Provider<Preferences> preferencesProvider,
            Provider<PlatformHelper> platformHelperProvider,
            Provider<Clock> clockProvider,
            Provider<AudioManager> audioManagerProvider) {
        // The constructor does not check for null. A null provider shows up only as a
        // NullPointerException once createInstance calls get on it.
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.platformHelperProvider = platformHelperProvider;
        this.clockProvider = clockProvider;
        this.audioManagerProvider = audioManagerProvider;
    }

    @Override
    public AlarmDefaults get() {
        return createInstance();
    }

    public AlarmDefaults createInstance() {
        // Argument order must match the AlarmDefaults constructor: Context, Preferences,
        // PlatformHelper, Clock, AudioManager.
        return new AlarmDefaults(
                contextProvider.get(),
                preferencesProvider.get(),
                platformHelperProvider.get(),
                clockProvider.get(),
                audioManagerProvider.get());
    }

    /**
     * Static entry point; arguments are stored in the order received.
     */
    public static AlarmDefaults_Factory create(
            Provider<Context> contextProvider,
            Provider<Preferences> preferencesProvider,
            Provider<PlatformHelper> platformHelperProvider,
            Provider<Clock> clockProvider,
            Provider<AudioManager> audioManagerProvider) {
        return new AlarmDefaults_Factory(
                contextProvider,
                preferencesProvider,
                platformHelperProvider,
                clockProvider,
                audioManagerProvider);
    }

}
