/*
 * Supplies the AlarmManager returned by AppModule.provideAlarmManager; get delegates to the static
 * provideAlarmManager, which throws a NullPointerException with the given message when the module
 * returns null.
 */
package com.dravator.wakeuplight.di;

import android.app.AlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlarmManagerFactory implements Factory<AlarmManager> {
  private final AppModule module;

  public AlarmManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AlarmManager get() {
    return provideAlarmManager(module);
  }

  public static AlarmManagerFactory create(AppModule module) {
    return new AlarmManagerFactory(module);
  }

  public static AlarmManager provideAlarmManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAlarmManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
