package com.dravator.wakeuplight.ui.settings;

import androidx.appcompat.app.AppCompatActivity;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.helpers.Preferences;

/**
 * Targets SettingsFragment and writes its fields directly; method names do not follow their
 * fields.
 */
public final class SettingsActivityInjector {

  /**
   * Sets activityLauncher from an IntentHelper.
   */
  public static void injectRatingHelper(SettingsFragment instance, IntentHelper activityLauncher) {

    instance.activityLauncher = activityLauncher;
  }

  public static void injectActivity(SettingsFragment instance, AppCompatActivity parentActivity) {
    instance.parentActivity = parentActivity;
  }

  public static void injectDialogs(SettingsFragment instance, DialogManager dialogs) {
    instance.dialogs = dialogs;
  }

  /**
   * Sets preferences.
   */
  public static void injectHelper(SettingsFragment instance, Preferences helper) {
    instance.preferences = helper;
  }

  public static void injectUtils(SettingsFragment instance, PlatformHelper utils) {
    instance.platformHelper = utils;
  }

  /**
   * Sets schedulers from a SchedulersProvider.
   */
  public static void injectRepository(SettingsFragment instance,
      SchedulersProvider schedulers) {
    instance.schedulers = schedulers;
  }
}
