/*
 * Supplies the androidx WorkManager from AppModule.provideWorkManager, asking the module on every
 * get. A null result raises a NullPointerException, so the module must return an instance whenever
 * one is requested.
 */
package com.dravator.wakeuplight.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkManagerFactory implements Factory<androidx.work.WorkManager> {
  private final AppModule module;

  public WorkManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public androidx.work.WorkManager get() {
    return provideWorkManager(module);
  }

  public static WorkManagerFactory create(AppModule module) {
    return new WorkManagerFactory(module);
  }

  public static androidx.work.WorkManager provideWorkManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideWorkManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
