/*
 * Static helper that assigns an AlarmsManager directly to a worker's alarmsManager field, so that
 * field must stay non-private.
 */
package com.dravator.wakeuplight.services;

import com.dravator.wakeuplight.scheduling.AlarmsManager;

public final class AlarmSchedulingWorker_MembersInjector {

    public static void injectAlarmsManager(AlarmSchedulingWorker instance,
                                          AlarmsManager alarmsManager) {
        instance.alarmsManager = alarmsManager;
    }

}
