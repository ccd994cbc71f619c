package com.dravator.wakeuplight.ui.alarm;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.AudioPlayer;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AlarmController from twelve providers. Field names do not follow their types here:
 * ringtoneProvider supplies SchedulersProvider, schedulerProvider supplies AudioPlayer,
 * dataProvider supplies AlarmDefaults, helperProvider supplies Preferences and settingsProvider
 * supplies Clock.
 */
public final class AlarmServiceFactory implements Factory<AlarmController> {
  private final Provider<Context> contextProvider;

  private final Provider<AlarmStateHolder> alarmStateHolderProvider;

  private final Provider<AlarmsManager> repositoryProvider;

  private final Provider<TelephonyManager> telephonyProvider;

  private final Provider<Clock> settingsProvider;

  private final Provider<Preferences> helperProvider;

  private final Provider<AlarmDefaults> dataProvider;

  private final Provider<Vibrator> vibratorProvider;

  private final Provider<SchedulersProvider> ringtoneProvider;

  private final Provider<IntentHelper> utilsProvider;

  private final Provider<AudioPlayer> schedulerProvider;

  private final Provider<AlarmAnalytics> alarmHelperProvider;

  /**
   * Keep the parameter order identical to create and to the AlarmController constructor; all
   * twelve types differ, so a swapped pair fails to compile rather than silently miswiring.
   */
  public AlarmServiceFactory(Provider<Context> contextProvider,
      Provider<AlarmStateHolder> alarmStateHolderProvider,
      Provider<AlarmsManager> repositoryProvider,
      Provider<TelephonyManager> telephonyProvider, Provider<Clock> settingsProvider,
      Provider<Preferences> helperProvider, Provider<AlarmDefaults> dataProvider,
      Provider<Vibrator> vibratorProvider, Provider<SchedulersProvider> ringtoneProvider,
      Provider<IntentHelper> utilsProvider, Provider<AudioPlayer> schedulerProvider,
      Provider<AlarmAnalytics> alarmHelperProvider) {
    this.contextProvider = contextProvider;
    this.alarmStateHolderProvider = alarmStateHolderProvider;
    this.repositoryProvider = repositoryProvider;
    this.telephonyProvider = telephonyProvider;
    this.settingsProvider = settingsProvider;
    this.helperProvider = helperProvider;
    this.dataProvider = dataProvider;
    this.vibratorProvider = vibratorProvider;
    this.ringtoneProvider = ringtoneProvider;
    this.utilsProvider = utilsProvider;
    this.schedulerProvider = schedulerProvider;
    this.alarmHelperProvider = alarmHelperProvider;
  }

  @Override
  public AlarmController get() {
    return build();
  }

  /**
   * All twelve providers are resolved on every call, in argument order, so each call yields a new
   * AlarmController; shared instances come only from the providers' own scoping.
   */
  public AlarmController build() {
    return new AlarmController(
        contextProvider.get(), this.alarmStateHolderProvider.get(), repositoryProvider.get(), telephonyProvider.get(), settingsProvider.get(), helperProvider.get(),
        dataProvider.get(), vibratorProvider.get(), ringtoneProvider.get(), utilsProvider.get(), schedulerProvider.get(),
        alarmHelperProvider.get());
  }

  /**
   * Only stores the providers; none is resolved until get or build runs.
   */
  public static AlarmServiceFactory create(Provider<Context> contextProvider,
      Provider<AlarmStateHolder> alarmStateHolderProvider,
      Provider<AlarmsManager> repositoryProvider,
      Provider<TelephonyManager> telephonyProvider, Provider<Clock> settingsProvider,
      Provider<Preferences> helperProvider, Provider<AlarmDefaults> dataProvider,
      Provider<Vibrator> vibratorProvider, Provider<SchedulersProvider> ringtoneProvider,
      Provider<IntentHelper> utilsProvider, Provider<AudioPlayer> schedulerProvider,
      Provider<AlarmAnalytics> alarmHelperProvider) {
    return
        new AlarmServiceFactory(contextProvider, alarmStateHolderProvider, repositoryProvider, telephonyProvider, settingsProvider ,
            helperProvider, dataProvider, vibratorProvider, ringtoneProvider, utilsProvider, schedulerProvider, alarmHelperProvider);
  }
}
