/*
 * Supplies the camera2 CameraManager from AppModule.provideCameraManager, asking the module again
 * on each get. A null result is rejected with a NullPointerException instead of being passed on to
 * consumers.
 */
package com.dravator.wakeuplight.di;

import android.hardware.camera2.CameraManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CameraManagerFactory implements Factory<CameraManager> {
  private final AppModule module;

  public CameraManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CameraManager get() {
    return provideCameraManager(module);
  }

  public static CameraManagerFactory create(AppModule module) {
    return new CameraManagerFactory(module);
  }

  public static CameraManager provideCameraManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideCameraManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
