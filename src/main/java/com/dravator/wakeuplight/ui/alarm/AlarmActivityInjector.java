package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.helpers.Preferences;

public final class AlarmActivityInjector {
  /**
   * Writes the field directly, so this must run before AlarmActivity first reads helper.
   */
  public static void injectHelper(AlarmActivity instance, Preferences helper) {
    instance.preferences = helper;
  }
}
