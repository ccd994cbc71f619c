package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AlarmAnalytics from Analytics, Clock and AlarmStateHolder providers; helperProvider
 * supplies the Analytics and settingsProvider the Clock.
 */
public final class AlarmHelperFactory implements Factory<AlarmAnalytics> {
  private final Provider<Analytics> helperProvider;

  private final Provider<Clock> settingsProvider;

  private final Provider<AlarmStateHolder> alarmStateHolderProvider;

  public AlarmHelperFactory(Provider<Analytics> helperProvider,
      Provider<Clock> settingsProvider, Provider<AlarmStateHolder> alarmStateHolderProvider) {
    this.helperProvider = helperProvider;
    this.settingsProvider = settingsProvider;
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
        helperProvider.get(), settingsProvider.get(), alarmStateHolderProvider.get());
  }

  public static AlarmHelperFactory create(Provider<Analytics> helperProvider,
      Provider<Clock> settingsProvider, Provider<AlarmStateHolder> alarmStateHolderProvider) {
    return new AlarmHelperFactory(helperProvider, settingsProvider, alarmStateHolderProvider);
  }
}
