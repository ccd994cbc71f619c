/*
 * Supplies SchedulersProvider objects for injection. create hands out the one shared factory, and
 * get builds each provider with the no-argument constructor.
 */
package com.dravator.wakeuplight.di;

import dagger.internal.Factory;

public final class SchedulersProviderFactory implements Factory<SchedulersProvider> {
  /**
   * The factory itself is a single shared instance.
   */
  private static final SchedulersProviderFactory INSTANCE = new SchedulersProviderFactory();

  @Override
  public SchedulersProvider get() {
    // Builds a new SchedulersProvider on every call, so separate injections never share one.
    return new SchedulersProvider();
  }

  public static SchedulersProviderFactory create() {
    return INSTANCE;
  }
}
