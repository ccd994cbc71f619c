/*
 * Supplies the PowerManager from AppModule.providePowerManager; each get calls the module again,
 * and a null result throws a NullPointerException instead of reaching a consumer.
 */
package com.dravator.wakeuplight.di;

import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PowerManagerFactory implements Factory<PowerManager> {
  private final AppModule module;

  public PowerManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(module);
  }

  public static PowerManagerFactory create(AppModule module) {
    return new PowerManagerFactory(module);
  }

  public static PowerManager providePowerManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePowerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
