package com.dravator.wakeuplight.homewidget;

import android.content.Context;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.helpers.PlatformHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds NextAlarmWidgetUpdater from four providers; a new updater is created on every get.
 */
public final class NextAlarmWidgetUpdater_Factory implements Factory<NextAlarmWidgetUpdater> {
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> storageProvider;
    private final Provider<SchedulersProvider> settingsProvider;
    private final Provider<PlatformHelper> schedulerProvider;

    public NextAlarmWidgetUpdater_Factory(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<SchedulersProvider> settingsProvider,
            Provider<PlatformHelper> schedulerProvider) {
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.settingsProvider = settingsProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public NextAlarmWidgetUpdater get() {
        return createInstance();
    }

    public NextAlarmWidgetUpdater createInstance() {
        // Argument order is Context, Preferences, SchedulersProvider, PlatformHelper.
        // settingsProvider holds the SchedulersProvider and schedulerProvider the PlatformHelper.
        return new NextAlarmWidgetUpdater(
                contextProvider.get(),
                storageProvider.get(),
                settingsProvider.get(),
                schedulerProvider.get());
    }

    /**
     * Static entry point; keeps the constructor's argument order.
     */
    public static NextAlarmWidgetUpdater_Factory create(
            Provider<Context> contextProvider,
            Provider<Preferences> storageProvider,
            Provider<SchedulersProvider> settingsProvider,
            Provider<PlatformHelper> schedulerProvider) {
        return new NextAlarmWidgetUpdater_Factory(
                contextProvider,
                storageProvider,
                settingsProvider,
                schedulerProvider);
    }

}
