/*
 * Supplies AppRaterDialog instances through Dagger's Factory interface. The constructor only
 * stores four providers. Each get or build call then fetches the activity, an AppRaterController,
 * a DialogManager and an IntentHelper, and hands them to a new dialog. The controller comes from
 * whatever binding backs appRaterControllerProvider, so this factory does not build one itself.
 */
package com.dravator.wakeuplight.ui.rating;

import androidx.appcompat.app.AppCompatActivity;

import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.IntentHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AppRaterDialog from the activity, the rating controller, a DialogManager and an
 * IntentHelper, each taken from a provider.
 */
public final class AppRaterDialogFactory implements Factory<AppRaterDialog> {
  /**
   * Queried on every build, so each dialog receives whichever activity the provider returns at
   * that moment.
   */
  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<AppRaterController> appRaterControllerProvider;

  private final Provider<DialogManager> dialogProvider;

  /**
   * Yields the IntentHelper that goes last into the dialog's constructor.
   */
  private final Provider<IntentHelper> utilsProvider;

  public AppRaterDialogFactory(Provider<AppCompatActivity> activityProvider,
      Provider<AppRaterController> appRaterControllerProvider,
      Provider<DialogManager> dialogProvider, Provider<IntentHelper> utilsProvider) {
    this.activityProvider = activityProvider;
    this.appRaterControllerProvider = appRaterControllerProvider;
    this.dialogProvider = dialogProvider;
    this.utilsProvider = utilsProvider;
  }

  /**
   * Dagger's entry point; behaves exactly like build.
   */
  @Override
  public AppRaterDialog get() {
    return build();
  }

  /**
   * Arguments are positional and match the AppRaterDialog constructor order;
   * appRaterControllerProvider decides whether the dialog shares a controller or gets its own.
   */
  public AppRaterDialog build() {
    // The four get calls run left to right in field order. If any provider throws, the dialog
    // constructor never runs and no dialog is returned.
    return new AppRaterDialog(activityProvider.get(), appRaterControllerProvider.get(), dialogProvider.get(), utilsProvider.get());
  }

  /**
   * Static entry point that only wraps the four providers; nothing is resolved until get or build
   * runs.
   */
  public static AppRaterDialogFactory create(Provider<AppCompatActivity> activityProvider,
      Provider<AppRaterController> appRaterControllerProvider,
      Provider<DialogManager> dialogProvider, Provider<IntentHelper> utilsProvider) {
    return new AppRaterDialogFactory(
        activityProvider, appRaterControllerProvider, dialogProvider, utilsProvider);
  }
}
