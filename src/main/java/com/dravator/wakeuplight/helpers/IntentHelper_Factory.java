/*
 * Supplies IntentHelper objects through the no-argument constructor. get forwards to
 * createInstance, and create hands back the static instance field rather than building a factory.
 */
package com.dravator.wakeuplight.helpers;

import dagger.internal.Factory;

public final class IntentHelper_Factory implements Factory<IntentHelper> {

    /**
     * One shared factory, but get still returns a new IntentHelper on every call.
     */
    private static final IntentHelper_Factory instance = new IntentHelper_Factory();

    @Override
    public IntentHelper get() {
        return createInstance();
    }

    public IntentHelper createInstance() {
        return new IntentHelper();
    }

    public static IntentHelper_Factory create() {
        return instance;
    }
}
