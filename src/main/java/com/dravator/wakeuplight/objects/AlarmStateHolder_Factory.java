/*
 * Dagger factory that builds an AlarmStateHolder from a PowerManager, which either comes from a
 * provider on each get() call or is passed in directly.
 */
package com.dravator.wakeuplight.objects;

import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmStateHolder_Factory implements Factory<AlarmStateHolder> {
    private final Provider<PowerManager> powerManagerProvider;

    public AlarmStateHolder_Factory(Provider<PowerManager> powerManagerProvider) {
        this.powerManagerProvider = powerManagerProvider;
    }

    @Override
    public AlarmStateHolder get() {
        return new AlarmStateHolder(powerManagerProvider.get());
    }

    public static AlarmStateHolder_Factory create(Provider<PowerManager> provider) {
        return new AlarmStateHolder_Factory(provider);
    }

    /**
     * Skips the provider entirely and builds the holder from the given manager without any factory
     * instance.
     */
    public static AlarmStateHolder newInstance(PowerManager manager) {
        return new AlarmStateHolder(manager);
    }
}
