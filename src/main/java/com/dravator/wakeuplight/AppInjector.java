/*
 * Static setters that assign each of App's five injected fields from outside the class, so the
 * dependencies that onCreate uses can be filled in without going through the component. The fields
 * are package-private, so this helper must stay in the same package as App.
 */
package com.dravator.wakeuplight;

import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater;
import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.ui.rating.AppRaterController;

// Field injection helpers for App.
public final class AppInjector {
    public static void setAlarmsManager(App app, AlarmsManager alarmsManager) {
        app.alarmsManager = alarmsManager;
    }

    public static void setWidgetUpdater(App app, NextAlarmWidgetUpdater widgetUpdater) {
        app.widgetUpdater = widgetUpdater;
    }

    public static void setNextAlarmNotifier(App app, NextAlarmNotifier notifier) {
        app.nextAlarmNotifier = notifier;
    }

    public static void setAnalytics(App app, Analytics analytics) {
        app.analytics = analytics;
    }

    public static void setAppRaterController(App app, AppRaterController raterController) {
        app.appRaterController = raterController;
    }
}
