/*
 * Static setters that give an AlarmEditorActivity its collaborators by assigning its fields from
 * outside the class: the alarms manager, the alarm defaults, a clock and a schedulers provider.
 * Each setter touches only its own field and reads none, so they can run in any order, and a
 * second call overwrites the first.
 */
package com.dravator.wakeuplight.ui.alarmeditor;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.util.Clock;

/**
 * Writes AlarmEditorActivity fields directly.
 */
public final class AlarmEditorActivityInjector {

  public static void injectAlarmsManager(AlarmEditorActivity instance,
      AlarmsManager alarmsManager) {
    instance.alarmsManager = alarmsManager;
  }

  public static void injectAlarmHelper(AlarmEditorActivity instance, AlarmDefaults alarmHelper) {
    instance.alarmHelper = alarmHelper;
  }

  public static void injectTimeProvider(AlarmEditorActivity instance, Clock timeProvider) {
    instance.timeProvider = timeProvider;
  }

  public static void injectSchedulers(AlarmEditorActivity instance, SchedulersProvider schedulers) {
    instance.schedulers = schedulers;
  }
}
