package com.dravator.wakeuplight.ui.alarm;

import com.dravator.wakeuplight.helpers.Preferences;

public final class AlarmActivityInjector {
  /**
   * Writes the field directly, so this must run before AlarmActivity first reads preferences.
   */
  public static void injectPreferences(AlarmActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
