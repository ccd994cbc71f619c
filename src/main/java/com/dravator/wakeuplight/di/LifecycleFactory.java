/*
 * Supplies the androidx Lifecycle kept by ActivityLifecycleHolder, reading it through getLifecycle
 * on each get. A null lifecycle raises a NullPointerException, so the holder needs one before
 * anything injects it.
 */
package com.dravator.wakeuplight.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleFactory implements Factory<androidx.lifecycle.Lifecycle> {
  private final ActivityLifecycleHolder module;

  public LifecycleFactory(ActivityLifecycleHolder module) {
    this.module = module;
  }

  @Override
  public androidx.lifecycle.Lifecycle get() {
    return provideLifecycle(module);
  }

  public static LifecycleFactory create(ActivityLifecycleHolder module) {
    return new LifecycleFactory(module);
  }

  public static androidx.lifecycle.Lifecycle provideLifecycle(ActivityLifecycleHolder instance) {
    return Preconditions.checkNotNull(instance.getLifecycle(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
