/*
 * Static setters that fill eight fields of an AlarmListActivity from outside the class: clock,
 * dialog manager, preferences, alarm state holder, analytics, rating dialog, activity launcher and
 * ad banner controller. Each setter writes only its own field and reads nothing, so the order of
 * calls among them does not matter. None checks its argument, so a null goes straight into the
 * field, and a repeated call replaces the earlier value.
 */
package com.dravator.wakeuplight.ui.alarmslist;

import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.ui.rating.AppRaterDialog;
import com.dravator.wakeuplight.util.Clock;

/**
 * Writes AlarmListActivity fields directly.
 */
public final class AlarmListActivityInjector {

  public static void injectTimeProvider(AlarmListActivity instance, Clock timeProvider) {

    instance.timeProvider = timeProvider;
  }

  public static void injectDialogsController(AlarmListActivity instance, DialogManager dialogsController) {
    instance.dialogsController = dialogsController;
  }

  public static void injectPreferences(AlarmListActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * The holder passed here can be the same instance passed to
   * AlarmServiceInjector.injectAlarmStateHolder, so the activity and the service share one state
   * object.
   */
  public static void injectAlarmStateHolder(AlarmListActivity instance, AlarmStateHolder alarmStateHolder) {
    instance.alarmStateHolder = alarmStateHolder;
  }

  /**
   * Sets analyticsHelper from an Analytics instance.
   */
  public static void injectAnalyticsHelper(AlarmListActivity instance, Analytics analyticsHelper) {
    instance.analyticsHelper = analyticsHelper;
  }

  /**
   * The dialog passed here is the one AppRaterDialogFactory builds, with the app-wide AppRaterController.
   */
  public static void injectAppRaterDialog(AlarmListActivity instance, AppRaterDialog appRaterDialog) {
    instance.appRaterDialog = appRaterDialog;
  }

  public static void injectActivityLauncher(AlarmListActivity instance, IntentHelper activityLauncher) {
    instance.activityLauncher = activityLauncher;
  }

  /**
   * Only the reference is stored; nothing here starts, loads or configures the banner.
   */
  public static void injectAdController(AlarmListActivity instance, AdBannerController adController) {
    instance.adController = adController;
  }
}
