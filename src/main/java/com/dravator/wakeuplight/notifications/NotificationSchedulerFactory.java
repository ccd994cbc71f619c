package com.dravator.wakeuplight.notifications;

import android.app.NotificationManager;
import android.content.Context;

import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new NextAlarmNotifier on each get() call and pulls all six dependencies at that
 * moment, including an AlarmsManager from its own provider.
 */
public final class NotificationSchedulerFactory implements Factory<NextAlarmNotifier> {

    private final Provider<Context> context;
    private final Provider<Preferences> settingsHelper;
    private final Provider<NotificationManager> notificationManager;
    private final Provider<AlarmStateHolder> alarmState;
    private final Provider<AlarmsManager> alarmScheduler;
    private final Provider<Clock> alarmHelper;

    public NotificationSchedulerFactory(Provider<Context> context, Provider<Preferences> settingsHelper,
                                        Provider<NotificationManager> notificationManager, Provider<AlarmStateHolder> alarmState,
                                        Provider<AlarmsManager> alarmScheduler, Provider<Clock> alarmHelper) {
        this.context = context;
        this.settingsHelper = settingsHelper;
        this.notificationManager = notificationManager;
        this.alarmState = alarmState;
        this.alarmScheduler = alarmScheduler;
        this.alarmHelper = alarmHelper;
    }

    @Override
    public NextAlarmNotifier get() {
        return proxyget();
    }

    public NextAlarmNotifier proxyget() {
        // Argument order mirrors the NextAlarmNotifier constructor. By type, alarmHelper yields
        // the Clock and alarmScheduler the AlarmsManager.
        return new NextAlarmNotifier(context.get(), settingsHelper.get(), notificationManager.get(), alarmState.get(), alarmScheduler.get(), alarmHelper.get());
    }

    /**
     * Returns a new factory per call; no provider is resolved until get().
     */
    public static NotificationSchedulerFactory create(Provider<Context> context, Provider<Preferences> settingsHelper,
                                                      Provider<NotificationManager> notificationManager, Provider<AlarmStateHolder> alarmState,
                                                      Provider<AlarmsManager> alarmScheduler, Provider<Clock> alarmHelper) {
        return new NotificationSchedulerFactory(context, settingsHelper, notificationManager, alarmState, alarmScheduler, alarmHelper);
    }
}
