package com.dravator.wakeuplight.ui.alarmeditor;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.util.Clock;

/**
 * Writes AlarmEditorActivity fields directly; injectVibrator sets schedulers and injectSettings
 * sets timeProvider.
 */
public final class AlarmEditorActivityInjector {

  public static void injectAlarmRepository(AlarmEditorActivity instance,
      AlarmsManager alarmsManager) {
    instance.alarmsManager = alarmsManager;
  }

  public static void injectHelperUtils(AlarmEditorActivity instance, AlarmDefaults alarmHelper) {
    instance.alarmHelper = alarmHelper;
  }

  public static void injectSettings(AlarmEditorActivity instance, Clock timeProvider) {
    instance.timeProvider = timeProvider;
  }

  /**
   * Stores the SchedulersProvider; nothing here touches a Vibrator.
   */
  public static void injectVibrator(AlarmEditorActivity instance, SchedulersProvider schedulers) {
    instance.schedulers = schedulers;
  }
}
