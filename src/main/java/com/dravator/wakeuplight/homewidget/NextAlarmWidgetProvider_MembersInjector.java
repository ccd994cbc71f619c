/*
 * Static helper that assigns a NextAlarmWidgetUpdater directly to a provider's updater field.
 */
package com.dravator.wakeuplight.homewidget;

public final class NextAlarmWidgetProvider_MembersInjector {

    public static void injectUpdater(NextAlarmWidgetProvider instance, NextAlarmWidgetUpdater updater) {
        instance.updater = updater;
    }

}
