/*
 * Static setters that each assign one dependency straight to an AlarmService field: the alarm
 * controller, the next-alarm notifier and the alarm state holder. No argument is checked, so a
 * null is stored as is, and a repeated call replaces the earlier value.
 */
package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.objects.AlarmStateHolder;

/**
 * Writes AlarmService fields directly.
 */
public final class AlarmServiceInjector {

  public static void injectAlarmController(AlarmService instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }

  public static void injectNotificationController(AlarmService instance, NextAlarmNotifier notificationController) {
    instance.notificationController = notificationController;
  }

  /**
   * AlarmListActivityInjector takes the same AlarmStateHolder type, so passing one instance to
   * both setters gives the service and the list activity a reference to one holder.
   */
  public static void injectAlarmStateHolder(AlarmService service, AlarmStateHolder alarmStateHolder) {
    service.alarmStateHolder = alarmStateHolder;
  }
}
