/*
 * Supplies Preferences objects built from a Context and a Gson. The constructor, which create
 * calls, stores both Providers, and neither is read until createInstance runs; get forwards to
 * createInstance.
 */
package com.dravator.wakeuplight.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds Preferences with the context first and the gsonProvider value second, matching the
 * Preferences constructor. Each get creates a new Preferences.
 */
public final class Preferences_Factory implements Factory<Preferences> {
    private final Provider<Context> contextProvider;
    private final Provider<com.google.gson.Gson> gsonProvider;

    /**
     * Neither provider is checked for null here; a null one fails only when an instance is built.
     */
    public Preferences_Factory(Provider<Context> contextProvider, Provider<com.google.gson.Gson> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Preferences get() {
        return createInstance();
    }

    public Preferences createInstance() {
        return new Preferences(contextProvider.get(), gsonProvider.get());
    }

    public static Preferences_Factory create(
            Provider<Context> contextProvider, Provider<com.google.gson.Gson> gsonProvider) {
        return new Preferences_Factory(contextProvider, gsonProvider);
    }

}
