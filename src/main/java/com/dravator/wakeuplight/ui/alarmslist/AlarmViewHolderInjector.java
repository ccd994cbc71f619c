/*
 * Copies a Clock, AlarmDefaults and PlatformHelper onto an AlarmViewHolder's fields, one static
 * method per field. Each call is independent and overwrites whatever that field held.
 */
package com.dravator.wakeuplight.ui.alarmslist;

import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.util.Clock;

/**
 * Targets AlarmViewHolder; every view holder instance needs its own call, since fields are per
 * instance.
 */
public final class AlarmViewHolderInjector {
  /**
   * Sets timeProvider from a Clock.
   */
  public static void injectTimeProvider(AlarmViewHolder instance, Clock timeProvider) {
    instance.timeProvider = timeProvider;
  }

  public static void injectAlarmHelper(AlarmViewHolder instance,
      AlarmDefaults alarmHelper) {
    instance.alarmHelper = alarmHelper;
  }

  /**
   * Stores the reference without checking it, so null is stored as given.
   */
  public static void injectPlatformHelper(AlarmViewHolder instance,
      PlatformHelper platformHelper) {
    instance.platformHelper = platformHelper;
  }
}
