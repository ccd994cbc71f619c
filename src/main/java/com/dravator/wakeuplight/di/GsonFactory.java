/*
 * Supplies the Gson instance from AppModule.provideGson, with no caching of its own, and throws a
 * NullPointerException if the module returns null.
 */
package com.dravator.wakeuplight.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<com.google.gson.Gson> {
  private final AppModule module;

  public GsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.google.gson.Gson get() {
    return provideGson(module);
  }

  public static GsonFactory create(AppModule module) {
    return new GsonFactory(module);
  }

  public static com.google.gson.Gson provideGson(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
