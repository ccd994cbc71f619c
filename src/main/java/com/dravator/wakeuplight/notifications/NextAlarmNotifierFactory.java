/*
 * Builds a NextAlarmNotifier from six pieces: the Context, Preferences, the NotificationManager,
 * the AlarmStateHolder, the AlarmsManager and a Clock. The factory only stores the six Providers.
 * createInstance, which get reaches, reads each provider once and passes the values straight to
 * the constructor.
 */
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
public final class NextAlarmNotifierFactory implements Factory<NextAlarmNotifier> {

    private final Provider<Context> context;
    private final Provider<Preferences> preferences;
    private final Provider<NotificationManager> notificationManager;
    /**
     * alarmState supplies the AlarmStateHolder. Field names here are shorter than their types, so
     * match constructor arguments by type when editing.
     */
    private final Provider<AlarmStateHolder> alarmState;
    private final Provider<AlarmsManager> alarmsManager;
    /**
     * timeProvider supplies the Clock object, not a time value, and is passed last to the
     * constructor.
     */
    private final Provider<Clock> timeProvider;

    /**
     * Stores the providers without reading or checking them. A null provider shows up only as a
     * NullPointerException once createInstance calls get on it.
     */
    public NextAlarmNotifierFactory(Provider<Context> context, Provider<Preferences> preferences,
                                        Provider<NotificationManager> notificationManager, Provider<AlarmStateHolder> alarmState,
                                        Provider<AlarmsManager> alarmsManager, Provider<Clock> timeProvider) {
        this.context = context;
        this.preferences = preferences;
        this.notificationManager = notificationManager;
        this.alarmState = alarmState;
        this.alarmsManager = alarmsManager;
        this.timeProvider = timeProvider;
    }

    @Override
    public NextAlarmNotifier get() {
        // Gives the same result as createInstance; get is the method the Factory interface
        // requires.
        return createInstance();
    }

    public NextAlarmNotifier createInstance() {
        // Argument order mirrors the NextAlarmNotifier constructor.
        return new NextAlarmNotifier(context.get(), preferences.get(), notificationManager.get(), alarmState.get(), alarmsManager.get(), timeProvider.get());
    }

    /**
     * Returns a new factory per call; no provider is resolved until get().
     */
    public static NextAlarmNotifierFactory create(Provider<Context> context, Provider<Preferences> preferences,
                                                      Provider<NotificationManager> notificationManager, Provider<AlarmStateHolder> alarmState,
                                                      Provider<AlarmsManager> alarmsManager, Provider<Clock> timeProvider) {
        return new NextAlarmNotifierFactory(context, preferences, notificationManager, alarmState, alarmsManager, timeProvider);
    }
}
