package com.dravator.wakeuplight.di;

import dagger.internal.Factory;

public final class ModuleInstanceFactory implements Factory<SchedulersProvider> {
  /**
   * The factory itself is a single shared instance.
   */
  private static final ModuleInstanceFactory INSTANCE = new ModuleInstanceFactory();

  @Override
  public SchedulersProvider get() {
    // Builds a new SchedulersProvider on every call, so separate injections never share one.
    return new SchedulersProvider();
  }

  public static ModuleInstanceFactory create() {
    return INSTANCE;
  }
}
