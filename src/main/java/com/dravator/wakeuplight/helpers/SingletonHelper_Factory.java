package com.dravator.wakeuplight.helpers;

import dagger.internal.Factory;

public final class SingletonHelper_Factory implements Factory<IntentHelper> {

    /**
     * One shared factory, but get still returns a new IntentHelper on every call.
     */
    private static final SingletonHelper_Factory instance = new SingletonHelper_Factory();

    @Override
    public IntentHelper get() {
        return createHelper();
    }

    public IntentHelper createHelper() {
        return new IntentHelper();
    }

    public static SingletonHelper_Factory create() {
        return instance;
    }
}
