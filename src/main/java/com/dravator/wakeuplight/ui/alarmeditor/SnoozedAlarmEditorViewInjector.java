/*
 * Assigns a Clock and an AdBannerController onto a SnoozedAlarmEditorView's fields; the two calls
 * are independent, either order works, and null is stored unchecked.
 */
package com.dravator.wakeuplight.ui.alarmeditor;

import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.util.Clock;

/**
 * Targets SnoozedAlarmEditorView and writes its fields directly.
 */
public final class SnoozedAlarmEditorViewInjector {

  public static void injectTimeProvider(SnoozedAlarmEditorView instance, Clock timeProvider) {
    instance.timeProvider = timeProvider;
  }

  public static void injectAdController(SnoozedAlarmEditorView instance, AdBannerController adController) {
    instance.adController = adController;
  }
}
