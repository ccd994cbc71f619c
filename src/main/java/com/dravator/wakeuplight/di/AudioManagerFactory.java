/*
 * Supplies the AudioManager from AppModule.provideAudioManager; the static provideAudioManager
 * serves both get and direct callers, and it turns a null module result into a
 * NullPointerException.
 */
package com.dravator.wakeuplight.di;

import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioManagerFactory implements Factory<AudioManager> {
  private final AppModule module;

  public AudioManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(module);
  }

  public static AudioManagerFactory create(AppModule module) {
    return new AudioManagerFactory(module);
  }

  public static AudioManager provideAudioManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAudioManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
