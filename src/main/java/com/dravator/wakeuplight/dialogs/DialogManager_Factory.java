/*
 * Supplies DialogManager objects, passing the Lifecycle taken from viewModelProvider to the
 * constructor. create and the public constructor do the same thing: they only store the provider,
 * which is first read inside createInstance.
 */
package com.dravator.wakeuplight.dialogs;

import androidx.lifecycle.Lifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a DialogManager from the provided value. Each get call creates a new instance, so any
 * sharing is left to the component.
 */
public final class DialogManager_Factory implements Factory<DialogManager> {
    private final Provider<Lifecycle> viewModelProvider;

    public DialogManager_Factory(Provider<Lifecycle> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    @Override
    public DialogManager get() {
        return createInstance();
    }

    public DialogManager createInstance() {
        return new DialogManager(viewModelProvider.get());
    }

    public static DialogManager_Factory create(
            Provider<Lifecycle> viewModelProvider) {
        return new DialogManager_Factory(viewModelProvider);
    }
}
