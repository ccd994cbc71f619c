/*
 * Supplies the TelephonyManager from AppModule.provideTelephonyManager. The static
 * provideTelephonyManager does the work for get, and it rejects a null module result with a
 * NullPointerException carrying the message shown.
 */
package com.dravator.wakeuplight.di;

import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final AppModule module;

  public TelephonyManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager(module);
  }

  public static TelephonyManagerFactory create(AppModule module) {
    return new TelephonyManagerFactory(module);
  }

  public static TelephonyManager provideTelephonyManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTelephonyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
