/*
 * Supplies the activity held by an ActivityLifecycleHolder, unlike the factories built on
 * AppModule. Each get calls getActivity and throws a NullPointerException if it returns null, so
 * the holder must already have an activity when one is requested.
 */
package com.dravator.wakeuplight.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppCompatActivityFactory implements Factory<androidx.appcompat.app.AppCompatActivity> {
  private final ActivityLifecycleHolder module;

  public AppCompatActivityFactory(ActivityLifecycleHolder module) {
    this.module = module;
  }

  @Override
  public androidx.appcompat.app.AppCompatActivity get() {
    return provideActivity(module);
  }

  public static AppCompatActivityFactory create(ActivityLifecycleHolder module) {
    return new AppCompatActivityFactory(module);
  }

  public static androidx.appcompat.app.AppCompatActivity provideActivity(ActivityLifecycleHolder instance) {
    return Preconditions.checkNotNull(instance.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
