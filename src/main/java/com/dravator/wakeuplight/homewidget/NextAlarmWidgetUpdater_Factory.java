/*
 * Builds NextAlarmWidgetUpdater instances for Dagger from four providers held by the factory. The
 * providers are stored at construction and are only resolved when get or createInstance runs, so
 * each call builds a fresh updater from whatever each provider returns at that moment.
 */
package com.dravator.wakeuplight.homewidget;

import android.content.Context;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.helpers.PlatformHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NextAlarmWidgetUpdater_Factory implements Factory<NextAlarmWidgetUpdater> {
    /**
     * Providers are kept unresolved; createInstance makes one get() call on each for every updater
     * it creates.
     */
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<SchedulersProvider> schedulersProvider;
    private final Provider<PlatformHelper> platformHelperProvider;

    public NextAlarmWidgetUpdater_Factory(
            Provider<Context> contextProvider,
            Provider<Preferences> preferencesProvider,
            Provider<SchedulersProvider> schedulersProvider,
            Provider<PlatformHelper> platformHelperProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.schedulersProvider = schedulersProvider;
        this.platformHelperProvider = platformHelperProvider;
    }

    @Override
    public NextAlarmWidgetUpdater get() {
        // Delegates so both entry points build the updater the same way; nothing is cached, so
        // repeated get() calls give distinct updaters.
        return createInstance();
    }

    public NextAlarmWidgetUpdater createInstance() {
        // Argument order is Context, Preferences, SchedulersProvider, PlatformHelper.
        return new NextAlarmWidgetUpdater(
                contextProvider.get(),
                preferencesProvider.get(),
                schedulersProvider.get(),
                platformHelperProvider.get());
    }

    /**
     * Static entry point that only wraps the providers; nothing is resolved until get is called.
     */
    public static NextAlarmWidgetUpdater_Factory create(
            Provider<Context> contextProvider,
            Provider<Preferences> preferencesProvider,
            Provider<SchedulersProvider> schedulersProvider,
            Provider<PlatformHelper> platformHelperProvider) {
        return new NextAlarmWidgetUpdater_Factory(
                contextProvider,
                preferencesProvider,
                schedulersProvider,
                platformHelperProvider);
    }

}
