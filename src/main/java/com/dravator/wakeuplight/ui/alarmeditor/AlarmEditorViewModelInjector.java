package com.dravator.wakeuplight.ui.alarmeditor;

import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.util.Clock;

/**
 * Targets SnoozedAlarmEditorView; injectSettings sets adController and injectHelperCallbacks sets
 * timeProvider.
 */
public final class AlarmEditorViewModelInjector {

  public static void injectHelperCallbacks(SnoozedAlarmEditorView instance, Clock timeProvider) {
    instance.timeProvider = timeProvider;
  }

  public static void injectSettings(SnoozedAlarmEditorView instance, AdBannerController adController) {
    instance.adController = adController;
  }
}
