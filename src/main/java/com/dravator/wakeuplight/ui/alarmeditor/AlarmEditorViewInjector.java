/*
 * Each static method copies one dependency onto a single AlarmEditorView field and does nothing
 * else: there is no null check, no return value and no link between the methods. The calls can run
 * in any order, and calling one twice keeps only the last value. Fields this class sets stay unset
 * until their method runs.
 */
package com.dravator.wakeuplight.ui.alarmeditor;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.ui.RequestResultDelegate;

/**
 * Writes AlarmEditorView fields directly.
 */
public final class AlarmEditorViewInjector {
  /**
   * Overwrites any toolbar the view already holds.
   */
  public static void injectToolbar(AlarmEditorView instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  /**
   * Sets dialogsController from a DialogManager.
   */
  public static void injectDialogsController(AlarmEditorView instance,
      DialogManager dialogsController) {
    instance.dialogsController = dialogsController;
  }

  /**
   * Stores the AlarmDefaults under the field named alarmHelper, unchecked.
   */
  public static void injectAlarmHelper(AlarmEditorView instance,
      AlarmDefaults alarmHelper) {
    instance.alarmHelper = alarmHelper;
  }

  /**
   * Sets screenUiDelegate, the RequestResultDelegate the view reports to.
   */
  public static void injectScreenUiDelegate(AlarmEditorView instance, RequestResultDelegate screenUiDelegate) {
    instance.screenUiDelegate = screenUiDelegate;
  }

  /**
   * Stores the Lifecycle object it is handed; nothing here observes it.
   */
  public static void injectLifecycle(AlarmEditorView instance, Lifecycle lifecycle) {
    instance.lifecycle = lifecycle;
  }

  public static void injectPlatformHelper(AlarmEditorView instance, PlatformHelper platformHelper) {
    instance.platformHelper = platformHelper;
  }

  /**
   * Only the reference is stored; nothing here starts or shows the banner.
   */
  public static void injectAdController(AlarmEditorView instance, AdBannerController adController) {
    instance.adController = adController;
  }
}
