package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.objects.AlarmStateHolder;

/**
 * Writes AlarmService fields directly; method names do not follow the fields they set.
 */
public final class AlarmServiceInjector {

  public static void injectServiceComponent(AlarmService instance, AlarmController controller) {
    instance.alarmController = controller;
  }

  /**
   * Sets notificationController, not any settings object.
   */
  public static void injectSettings(AlarmService instance, NextAlarmNotifier notificationController) {
    instance.notificationController = notificationController;
  }

  public static void injectStateHolder(AlarmService service, AlarmStateHolder alarmStateHolder) {
    service.alarmStateHolder = alarmStateHolder;
  }
}
