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
public final class RatingDialogFactory implements Factory<AppRaterDialog> {
  private final Provider<AppCompatActivity> dialogActivityProvider;

  private final Provider<AppRaterController> ratingPresenterProvider;

  private final Provider<DialogManager> dialogProvider;

  private final Provider<IntentHelper> utilsProvider;

  public RatingDialogFactory(Provider<AppCompatActivity> dialogActivityProvider,
      Provider<AppRaterController> ratingPresenterProvider,
      Provider<DialogManager> dialogProvider, Provider<IntentHelper> utilsProvider) {
    this.dialogActivityProvider = dialogActivityProvider;
    this.ratingPresenterProvider = ratingPresenterProvider;
    this.dialogProvider = dialogProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public AppRaterDialog get() {
    return build();
  }

  /**
   * Arguments are positional and match the AppRaterDialog constructor order;
   * ratingPresenterProvider decides whether the dialog shares a controller or gets its own.
   */
  public AppRaterDialog build() {
    return new AppRaterDialog(dialogActivityProvider.get(), ratingPresenterProvider.get(), dialogProvider.get(), utilsProvider.get());
  }

  /**
   * Static entry point that only wraps the four providers; nothing is resolved until get or build
   * runs.
   */
  public static RatingDialogFactory create(Provider<AppCompatActivity> dialogActivityProvider,
      Provider<AppRaterController> ratingPresenterProvider,
      Provider<DialogManager> dialogProvider, Provider<IntentHelper> utilsProvider) {
    return new RatingDialogFactory(
        dialogActivityProvider, ratingPresenterProvider, dialogProvider, utilsProvider);
  }
}
