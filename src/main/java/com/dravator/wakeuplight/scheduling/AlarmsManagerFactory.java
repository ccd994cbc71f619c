/*
 * Supplies AlarmsManager objects for injection from ten dependencies: the Context, the alarm DAO,
 * a Clock, the system AlarmManager, Preferences, WorkManager, a SchedulersProvider,
 * PlatformHelper, AlarmIntentFactory and an EventBusHelper. The factory is made through create
 * with one Provider for each. Every get forwards to createInstance, which reads all ten in
 * constructor order and builds the manager. The factory holds no other state.
 */
package com.dravator.wakeuplight.scheduling;

import android.app.AlarmManager;
import android.content.Context;

import androidx.work.WorkManager;

import com.dravator.wakeuplight.database.AlarmDao;
import com.dravator.wakeuplight.di.SchedulersProvider;
import com.dravator.wakeuplight.events.EventBusHelper;
import com.dravator.wakeuplight.helpers.AlarmIntentFactory;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AlarmsManager from ten providers. Every get() call asks each provider afresh, so
 * whether dependencies are reused depends on how those providers are scoped.
 */
public final class AlarmsManagerFactory implements Factory<AlarmsManager> {

    private final Provider<Context> context;
    private final Provider<AlarmDao> alarmDao;
    private final Provider<Clock> timeProvider;
    /**
     * alarmManager is the platform AlarmManager service, a different type from the AlarmsManager
     * this factory builds; the two names differ by one letter.
     */
    private final Provider<AlarmManager> alarmManager;
    /**
     * settingsHelper supplies the Preferences object, the fifth constructor argument.
     */
    private final Provider<Preferences> settingsHelper;
    /**
     * workManager supplies the WorkManager, placed sixth, between Preferences and the
     * SchedulersProvider.
     */
    private final Provider<WorkManager> workManager;
    /**
     * alarmRepository supplies the SchedulersProvider, the seventh constructor argument.
     */
    private final Provider<SchedulersProvider> alarmRepository;
    private final Provider<PlatformHelper> platformHelper;
    /**
     * intentFactory is a Provider of AlarmIntentFactory objects and is read ninth, just before the
     * EventBusHelper.
     */
    private final Provider<AlarmIntentFactory> intentFactory;
    private final Provider<EventBusHelper> alarmEntity;

    public AlarmsManagerFactory(Provider<Context> context, Provider<AlarmDao> alarmDao,
                                 Provider<Clock> timeProvider, Provider<AlarmManager> alarmManager,
                                 Provider<Preferences> settingsHelper, Provider<WorkManager> workManager, Provider<SchedulersProvider> alarmRepository,
                                 Provider<PlatformHelper> platformHelper, Provider<AlarmIntentFactory> intentFactory, Provider<EventBusHelper> alarmEntity) {
        // Only stores the providers. Nothing is resolved until get(), so building the factory
        // creates no dependencies.
        this.context = context;
        this.alarmDao = alarmDao;
        this.timeProvider = timeProvider;
        this.alarmManager = alarmManager;
        this.settingsHelper = settingsHelper;
        this.workManager = workManager;
        this.alarmRepository = alarmRepository;
        this.platformHelper = platformHelper;
        this.intentFactory = intentFactory;
        this.alarmEntity = alarmEntity;
    }

    @Override
    public AlarmsManager get() {
        // get adds nothing to createInstance, so both return a newly built AlarmsManager.
        return createInstance();
    }

    public AlarmsManager createInstance() {
        // Arguments must stay in the AlarmsManager constructor's parameter order. Match them by
        // Provider type rather than field name: timeProvider supplies the Clock and alarmEntity the
        // EventBusHelper.
        return new AlarmsManager(context.get(), alarmDao.get(), timeProvider.get(), alarmManager.get(), settingsHelper.get(), workManager.get(), alarmRepository.get(), platformHelper.get(), intentFactory.get(), alarmEntity.get());
    }

    /**
     * Returns a new factory on each call, unlike EventBusHelperFactory's single shared instance.
     */
    public static AlarmsManagerFactory create(Provider<Context> context, Provider<AlarmDao> alarmDao,
                                               Provider<Clock> timeProvider, Provider<AlarmManager> alarmManager,
                                               Provider<Preferences> settingsHelper, Provider<WorkManager> workManager, Provider<SchedulersProvider> alarmRepository,
                                               Provider<PlatformHelper> platformHelper, Provider<AlarmIntentFactory> intentFactory, Provider<EventBusHelper> alarmEntity) {
        return new AlarmsManagerFactory(context, alarmDao, timeProvider, alarmManager, settingsHelper, workManager, alarmRepository, platformHelper, intentFactory, alarmEntity);
    }
}
