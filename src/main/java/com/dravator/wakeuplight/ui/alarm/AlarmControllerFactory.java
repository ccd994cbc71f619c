/*
 * Supplies AlarmController objects, whose constructor takes alarm state, scheduling, telephony,
 * vibration, audio, intent and analytics dependencies. The factory is made once with a Provider
 * for each dependency. Every get forwards to build, which reads all twelve and passes them to the
 * constructor.
 */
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
 * Builds an AlarmController from twelve providers.
 */
public final class AlarmControllerFactory implements Factory<AlarmController> {
  /**
   * contextProvider supplies the Context, the first constructor argument.
   */
  private final Provider<Context> contextProvider;

  /**
   * NextAlarmNotifierFactory and AlarmAnalyticsFactory take an AlarmStateHolder too. Whether all
   * three see one holder depends on how that provider is scoped.
   */
  private final Provider<AlarmStateHolder> alarmStateHolderProvider;

  /**
   * repositoryProvider supplies the AlarmsManager, the third constructor argument.
   */
  private final Provider<AlarmsManager> repositoryProvider;

  /**
   * telephonyProvider supplies the TelephonyManager system service.
   */
  private final Provider<TelephonyManager> telephonyProvider;

  private final Provider<Clock> clockProvider;

  /**
   * preferencesProvider supplies Preferences, a type that AlarmDefaults also takes in its own
   * constructor.
   */
  private final Provider<Preferences> preferencesProvider;

  private final Provider<AlarmDefaults> alarmDefaultsProvider;

  /**
   * vibratorProvider supplies the platform Vibrator service object.
   */
  private final Provider<Vibrator> vibratorProvider;

  /**
   * schedulersProvider is a Provider of SchedulersProvider, so calling get on it returns the
   * SchedulersProvider itself.
   */
  private final Provider<SchedulersProvider> schedulersProvider;

  /**
   * intentHelperProvider supplies an IntentHelper, a type IntentHelper_Factory builds with no
   * arguments.
   */
  private final Provider<IntentHelper> intentHelperProvider;

  /**
   * audioPlayerProvider supplies an AudioPlayer, which in turn takes a Context, a PlatformHelper
   * and an AppRaterController.
   */
  private final Provider<AudioPlayer> audioPlayerProvider;

  /**
   * alarmAnalyticsProvider supplies the AlarmAnalytics passed last to the constructor.
   */
  private final Provider<AlarmAnalytics> alarmAnalyticsProvider;

  /**
   * Keep the parameter order identical to create and to the AlarmController constructor; all
   * twelve types differ, so a swapped pair fails to compile rather than silently miswiring.
   */
  public AlarmControllerFactory(Provider<Context> contextProvider,
      Provider<AlarmStateHolder> alarmStateHolderProvider,
      Provider<AlarmsManager> repositoryProvider,
      Provider<TelephonyManager> telephonyProvider, Provider<Clock> clockProvider,
      Provider<Preferences> preferencesProvider, Provider<AlarmDefaults> alarmDefaultsProvider,
      Provider<Vibrator> vibratorProvider, Provider<SchedulersProvider> schedulersProvider,
      Provider<IntentHelper> intentHelperProvider, Provider<AudioPlayer> audioPlayerProvider,
      Provider<AlarmAnalytics> alarmAnalyticsProvider) {
    this.contextProvider = contextProvider;
    this.alarmStateHolderProvider = alarmStateHolderProvider;
    this.repositoryProvider = repositoryProvider;
    this.telephonyProvider = telephonyProvider;
    this.clockProvider = clockProvider;
    this.preferencesProvider = preferencesProvider;
    this.alarmDefaultsProvider = alarmDefaultsProvider;
    this.vibratorProvider = vibratorProvider;
    this.schedulersProvider = schedulersProvider;
    this.intentHelperProvider = intentHelperProvider;
    this.audioPlayerProvider = audioPlayerProvider;
    this.alarmAnalyticsProvider = alarmAnalyticsProvider;
  }

  @Override
  public AlarmController get() {
    // get only forwards to build, so both paths produce the same wiring.
    return build();
  }

  /**
   * All twelve providers are resolved on every call, in argument order, so each call yields a new
   * AlarmController; shared instances come only from the providers' own scoping.
   */
  public AlarmController build() {
    // Arguments are evaluated left to right, so if one provider throws, the providers before it
    // have already been read.
    return new AlarmController(
        contextProvider.get(), this.alarmStateHolderProvider.get(), repositoryProvider.get(), telephonyProvider.get(), clockProvider.get(), preferencesProvider.get(),
        alarmDefaultsProvider.get(), vibratorProvider.get(), schedulersProvider.get(), intentHelperProvider.get(), audioPlayerProvider.get(),
        alarmAnalyticsProvider.get());
  }

  /**
   * Only stores the providers; none is resolved until get or build runs.
   */
  public static AlarmControllerFactory create(Provider<Context> contextProvider,
      Provider<AlarmStateHolder> alarmStateHolderProvider,
      Provider<AlarmsManager> repositoryProvider,
      Provider<TelephonyManager> telephonyProvider, Provider<Clock> clockProvider,
      Provider<Preferences> preferencesProvider, Provider<AlarmDefaults> alarmDefaultsProvider,
      Provider<Vibrator> vibratorProvider, Provider<SchedulersProvider> schedulersProvider,
      Provider<IntentHelper> intentHelperProvider, Provider<AudioPlayer> audioPlayerProvider,
      Provider<AlarmAnalytics> alarmAnalyticsProvider) {
    return
        new AlarmControllerFactory(contextProvider, alarmStateHolderProvider, repositoryProvider, telephonyProvider, clockProvider ,
            preferencesProvider, alarmDefaultsProvider, vibratorProvider, schedulersProvider, intentHelperProvider, audioPlayerProvider, alarmAnalyticsProvider);
  }
}
