package com.dravator.wakeuplight.helpers;

import android.content.Context;

import com.dravator.wakeuplight.ui.rating.AppRaterController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AudioPlayer. The providers are passed as Context, PlatformHelper and
 * AppRaterController, the order the constructor takes.
 */
public final class AlarmNotifier_Factory implements Factory<AudioPlayer> {

    private final Provider<Context> contextProvider;
    private final Provider<PlatformHelper> schedulerProvider;
    private final Provider<AppRaterController> notifierProvider;

    public AlarmNotifier_Factory(
            Provider<Context> context, Provider<PlatformHelper> scheduler, Provider<AppRaterController> notifier) {
        this.contextProvider = context;
        this.schedulerProvider = scheduler;
        this.notifierProvider = notifier;
    }

    @Override
    public AudioPlayer get() {
        return createInstance();
    }

    public AudioPlayer createInstance() {
        // Each call resolves all three providers and creates a new AudioPlayer.
        return new AudioPlayer(contextProvider.get(), schedulerProvider.get(), notifierProvider.get());
    }

    public static AlarmNotifier_Factory create(
            Provider<Context> contextProvider, Provider<PlatformHelper> scheduler, Provider<AppRaterController> notifier) {
        return new AlarmNotifier_Factory(contextProvider, scheduler, notifier);
    }
}
