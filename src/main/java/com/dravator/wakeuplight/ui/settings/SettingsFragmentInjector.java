/*
 * Static setters that each write one field of a SettingsFragment: its intent helper, hosting
 * activity, dialog manager, preferences, platform helper and schedulers. Each call assigns
 * straight to the field with no check, so a null argument is stored as given and a repeated call
 * replaces the earlier value. The calls do not depend on each other and can run in any order.
 */
package com.dravator.wakeuplight.ui.settings;

import androidx.appcompat.app.AppCompatActivity;

import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.helpers.Preferences;

/**
 * Targets SettingsFragment and writes its fields directly.
 */
public final class SettingsFragmentInjector {

  /**
   * Sets activityLauncher from an IntentHelper.
   */
  public static void injectActivityLauncher(SettingsFragment instance, IntentHelper activityLauncher) {

    instance.activityLauncher = activityLauncher;
  }

  /**
   * The direct field writes compile because this class sits in SettingsFragment's package, so the
   * fields need no more than package visibility.
   */
  public static void injectParentActivity(SettingsFragment instance, AppCompatActivity parentActivity) {
    instance.parentActivity = parentActivity;
  }

  public static void injectDialogs(SettingsFragment instance, DialogManager dialogs) {
    instance.dialogs = dialogs;
  }

  /**
   * Sets preferences.
   */
  public static void injectPreferences(SettingsFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectPlatformHelper(SettingsFragment instance, PlatformHelper platformHelper) {
    instance.platformHelper = platformHelper;
  }

  /**
   * Sets schedulers from a SchedulersProvider.
   */
  public static void injectSchedulers(SettingsFragment instance,
      SchedulersProvider schedulers) {
    instance.schedulers = schedulers;
  }
}
