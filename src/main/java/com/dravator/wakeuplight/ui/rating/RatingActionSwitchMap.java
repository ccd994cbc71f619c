/*
 * Builds a lookup table from the ordinal of each AppRaterController.Choice constant to a fixed
 * case number, so code can branch on a small int instead of on the enum itself. The table is sized
 * by Choice.values().length and filled once, when the class is first loaded.
 */
package com.dravator.wakeuplight.ui.rating;

public final class RatingActionSwitchMap {
  // Case index for each AppRaterController.Action, used when switching over the action.
  public static final int[] $SwitchMap$com$dravator$wakeuplight$ui$rating$AppRaterController$Action =
      new int[AppRaterController.Choice.values().length];

  static {
    // RATE gets 1, FEEDBACK 2, DO_NO_ASK_AGAIN 3 and ASK_LATER 4; any Choice constant not set here
    // keeps the int array default of 0.
    $SwitchMap$com$dravator$wakeuplight$ui$rating$AppRaterController$Action[AppRaterController.Choice.RATE.ordinal()] = 1;
    $SwitchMap$com$dravator$wakeuplight$ui$rating$AppRaterController$Action[AppRaterController.Choice.FEEDBACK.ordinal()] = 2;
    $SwitchMap$com$dravator$wakeuplight$ui$rating$AppRaterController$Action[AppRaterController.Choice.DO_NO_ASK_AGAIN.ordinal()] = 3;
    $SwitchMap$com$dravator$wakeuplight$ui$rating$AppRaterController$Action[AppRaterController.Choice.ASK_LATER.ordinal()] = 4;
  }
}
