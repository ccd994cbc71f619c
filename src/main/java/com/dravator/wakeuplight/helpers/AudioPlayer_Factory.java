/*
 * Supplies AudioPlayer objects built from a Context, a PlatformHelper and an AppRaterController.
 * The factory keeps one Provider for each and does nothing with them until get, which forwards to
 * createInstance.
 */
package com.dravator.wakeuplight.helpers;

import android.content.Context;

import com.dravator.wakeuplight.ui.rating.AppRaterController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AudioPlayer. The providers are passed as Context, PlatformHelper and
 * AppRaterController, the order the constructor takes.
 */
public final class AudioPlayer_Factory implements Factory<AudioPlayer> {

    private final Provider<Context> contextProvider;
    private final Provider<PlatformHelper> platformHelperProvider;
    private final Provider<AppRaterController> appRaterControllerProvider;

    /**
     * The parameters are named context, platformHelper and appRaterController but hold Providers.
     * They are stored as they are, with no null check.
     */
    public AudioPlayer_Factory(
            Provider<Context> context, Provider<PlatformHelper> platformHelper, Provider<AppRaterController> appRaterController) {
        this.contextProvider = context;
        this.platformHelperProvider = platformHelper;
        this.appRaterControllerProvider = appRaterController;
    }

    @Override
    public AudioPlayer get() {
        return createInstance();
    }

    public AudioPlayer createInstance() {
        // Each call resolves all three providers and creates a new AudioPlayer.
        return new AudioPlayer(contextProvider.get(), platformHelperProvider.get(), appRaterControllerProvider.get());
    }

    /**
     * Builds a new factory on each call and passes the providers to the constructor in the same
     * order.
     */
    public static AudioPlayer_Factory create(
            Provider<Context> contextProvider, Provider<PlatformHelper> platformHelper, Provider<AppRaterController> appRaterController) {
        return new AudioPlayer_Factory(contextProvider, platformHelper, appRaterController);
    }
}
