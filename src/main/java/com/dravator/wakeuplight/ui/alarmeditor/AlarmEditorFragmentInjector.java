package com.dravator.wakeuplight.ui.alarmeditor;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.ui.RequestResultDelegate;

/**
 * Despite the class name, every method targets AlarmEditorView2 and writes its fields directly.
 */
public final class AlarmEditorFragmentInjector {
  public static void injectToolbar(AlarmEditorView2 instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  /**
   * Sets dialogsController from a DialogManager.
   */
  public static void injectCallbacks(AlarmEditorView2 instance,
      DialogManager dialogsController) {
    instance.dialogsController = dialogsController;
  }

  public static void injectHelperDependency(AlarmEditorView2 instance,
      AlarmDefaults alarmHelper) {
    instance.alarmHelper = alarmHelper;
  }

  /**
   * Sets screenUiDelegate, the RequestResultDelegate the view reports to.
   */
  public static void injectNavigator(AlarmEditorView2 instance, RequestResultDelegate screenUiDelegate) {
    instance.screenUiDelegate = screenUiDelegate;
  }

  /**
   * Stores the Lifecycle object it is handed; nothing here observes it.
   */
  public static void injectLifecycle(AlarmEditorView2 instance, Lifecycle lifecycle) {
    instance.lifecycle = lifecycle;
  }

  public static void injectUtils(AlarmEditorView2 instance, PlatformHelper platformUtils) {
    instance.platformHelper = platformUtils;
  }

  public static void injectAdController(AlarmEditorView2 instance, AdBannerController adController) {
    instance.adController = adController;
  }
}
