package com.dravator.wakeuplight.di;

import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides a Clock, taken from the module's provideSettings.
 */
public final class ClockFactory implements Factory<Clock> {
  private final AppModule module;

  public ClockFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideSettings(module);
  }

  public static ClockFactory create(AppModule module) {
    return new ClockFactory(module);
  }

  public static Clock provideSettings(AppModule instance) {
    // If the module returns null, this throws NullPointerException instead of injecting null.
    return Preconditions.checkNotNull(instance.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
