/*
 * Supplies a Clock for injection by delegating to AppModule.provideClock, which builds a new
 * SystemClock on each call. get and the static provideClock share one path, so the null check
 * applies to both.
 */
package com.dravator.wakeuplight.di;

import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides a Clock, taken from the module's provideClock.
 */
public final class ClockFactory implements Factory<Clock> {
  private final AppModule module;

  public ClockFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static ClockFactory create(AppModule module) {
    return new ClockFactory(module);
  }

  public static Clock provideClock(AppModule instance) {
    // If the module returns null, this throws NullPointerException instead of injecting null.
    return Preconditions.checkNotNull(instance.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
