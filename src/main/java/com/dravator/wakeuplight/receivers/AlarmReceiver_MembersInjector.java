package com.dravator.wakeuplight.receivers;

import com.dravator.wakeuplight.scheduling.AlarmsManager;

public final class AlarmReceiver_MembersInjector {

    public static void injectAlarmsManager(AlarmReceiver instance, AlarmsManager alarmsManager) {
        instance.alarmsManager = alarmsManager;
    }

    /**
     * Sets the interactor field. Both methods assign directly, so these fields must not
     * become private.
     */
    public static void injectInteractor(AlarmReceiver instance, AlarmInteractor interactor) {
        instance.interactor = interactor;
    }

}
