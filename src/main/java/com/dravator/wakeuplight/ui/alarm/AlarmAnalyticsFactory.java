/*
 * Supplies AlarmAnalytics objects for injection. Here the building method is named build rather
 * than createInstance, and get forwards to it. create and the public constructor only store the
 * three Providers, which build reads in the order Analytics, Clock, AlarmStateHolder.
 */
package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AlarmAnalytics from Analytics, Clock and AlarmStateHolder providers; helperProvider
 * supplies the Analytics and clockProvider the Clock.
 */
public final class AlarmAnalyticsFactory implements Factory<AlarmAnalytics> {
  private final Provider<Analytics> helperProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<AlarmStateHolder> alarmStateHolderProvider;

  /**
   * No provider is read or null-checked at construction, so a missing dependency fails only when
   * build calls get on it.
   */
  public AlarmAnalyticsFactory(Provider<Analytics> helperProvider,
      Provider<Clock> clockProvider, Provider<AlarmStateHolder> alarmStateHolderProvider) {
    this.helperProvider = helperProvider;
    this.clockProvider = clockProvider;
    this.alarmStateHolderProvider = alarmStateHolderProvider;
  }

  @Override
  public AlarmAnalytics get() {
    return build();
  }

  /**
   * Providers are queried afresh on every call, so each result is a new AlarmAnalytics instance
   * over whatever the providers return.
   */
  public AlarmAnalytics build() {
    return new AlarmAnalytics(
        helperProvider.get(), clockProvider.get(), alarmStateHolderProvider.get());
  }

  public static AlarmAnalyticsFactory create(Provider<Analytics> helperProvider,
      Provider<Clock> clockProvider, Provider<AlarmStateHolder> alarmStateHolderProvider) {
    // Creates a separate factory on each call; nothing is cached between factories.
    return new AlarmAnalyticsFactory(helperProvider, clockProvider, alarmStateHolderProvider);
  }
}
