/*
 * Supplies the Vibrator from AppModule.provideVibrator; get delegates to the static method, which
 * throws a NullPointerException when the module returns null.
 */
package com.dravator.wakeuplight.di;

import android.os.Vibrator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VibratorFactory implements Factory<Vibrator> {
  private final AppModule module;

  public VibratorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Vibrator get() {
    return provideVibrator(module);
  }

  public static VibratorFactory create(AppModule module) {
    return new VibratorFactory(module);
  }

  public static Vibrator provideVibrator(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideVibrator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
