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
public final class AudioHelper_Factory implements Factory<AlarmDefaults> {
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> storageProvider;
    private final Provider<PlatformHelper> schedulerProvider;
    private final Provider<Clock> playerProvider;
    private final Provider<AudioManager> audioManagerProvider;

    public AudioHelper_Factory(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<PlatformHelper> schedulerProvider,
            Provider<Clock> playerProvider,
            Provider<AudioManager> audioManagerProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.schedulerProvider = schedulerProvider;
        this.playerProvider = playerProvider;
        this.audioManagerProvider = audioManagerProvider;
    }

    @Override
    public AlarmDefaults get() {
        return createInstance();
    }

    public AlarmDefaults createInstance() {
        // Argument order must match the AlarmDefaults constructor: Context, Preferences,
        // PlatformHelper, Clock, AudioManager. The field named playerProvider supplies the Clock.
        return new AlarmDefaults(
                contextProvider.get(),
                storageProvider.get(),
                schedulerProvider.get(),
                playerProvider.get(),
                audioManagerProvider.get());
    }

    /**
     * Static entry point; arguments are stored in the order received.
     */
    public static AudioHelper_Factory create(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<PlatformHelper> schedulerProvider,
            Provider<Clock> playerProvider,
            Provider<AudioManager> audioManagerProvider) {
        return new AudioHelper_Factory(
                contextProvider,
                storageProvider,
                schedulerProvider,
                playerProvider,
                audioManagerProvider);
    }

}
