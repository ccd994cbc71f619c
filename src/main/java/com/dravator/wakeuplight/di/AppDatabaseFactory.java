/*
 * Supplies the AppDatabase from AppModule.provideAppDatabase, calling the module on every get with
 * no caching here. A null result raises a NullPointerException, so the module must always return a
 * database.
 */
package com.dravator.wakeuplight.di;

import com.dravator.wakeuplight.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  public AppDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(module);
  }

  public static AppDatabaseFactory create(AppModule module) {
    return new AppDatabaseFactory(module);
  }

  public static AppDatabase provideAppDatabase(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
