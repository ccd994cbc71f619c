/*
 * Supplies an AlarmDao by first getting an AppDatabase from its provider and passing it to
 * AppModule.provideAlarmDao, then failing with a NullPointerException if that returns null. Each
 * get asks the database provider again, so whether the database is shared depends on that
 * provider.
 */
package com.dravator.wakeuplight.di;

import com.dravator.wakeuplight.database.AlarmDao;
import com.dravator.wakeuplight.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlarmDaoFactory implements Factory<AlarmDao> {
  private final AppModule module;

  private final Provider<AppDatabase> databaseProvider;

  public AlarmDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AlarmDao get() {
    return provideAlarmDao(module, databaseProvider.get());
  }

  public static AlarmDaoFactory create(AppModule module, Provider<AppDatabase> databaseProvider) {
    return new AlarmDaoFactory(module, databaseProvider);
  }

  public static AlarmDao provideAlarmDao(AppModule instance, AppDatabase database) {
    return Preconditions.checkNotNull(instance.provideAlarmDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
