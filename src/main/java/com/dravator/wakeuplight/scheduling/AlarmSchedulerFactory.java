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
public final class AlarmSchedulerFactory implements Factory<AlarmsManager> {

    private final Provider<Context> context;
    private final Provider<AlarmDao> alarmDao;
    private final Provider<Clock> alarmHelper;
    private final Provider<AlarmManager> alarmManager;
    private final Provider<Preferences> settingsHelper;
    private final Provider<WorkManager> workManager;
    private final Provider<SchedulersProvider> alarmRepository;
    private final Provider<PlatformHelper> preferencesHelper;
    private final Provider<AlarmIntentFactory> timeHelper;
    private final Provider<EventBusHelper> alarmEntity;

    public AlarmSchedulerFactory(Provider<Context> context, Provider<AlarmDao> alarmDao,
                                 Provider<Clock> alarmHelper, Provider<AlarmManager> alarmManager,
                                 Provider<Preferences> settingsHelper, Provider<WorkManager> workManager, Provider<SchedulersProvider> alarmRepository,
                                 Provider<PlatformHelper> preferencesHelper, Provider<AlarmIntentFactory> timeHelper, Provider<EventBusHelper> alarmEntity) {
        // Only stores the providers. Nothing is resolved until get(), so building the factory
        // creates no dependencies.
        this.context = context;
        this.alarmDao = alarmDao;
        this.alarmHelper = alarmHelper;
        this.alarmManager = alarmManager;
        this.settingsHelper = settingsHelper;
        this.workManager = workManager;
        this.alarmRepository = alarmRepository;
        this.preferencesHelper = preferencesHelper;
        this.timeHelper = timeHelper;
        this.alarmEntity = alarmEntity;
    }

    @Override
    public AlarmsManager get() {
        return proxyget();
    }

    public AlarmsManager proxyget() {
        // Arguments must stay in the AlarmsManager constructor's parameter order. Match them by
        // Provider type rather than field name: alarmHelper supplies the Clock and alarmEntity the
        // EventBusHelper.
        return new AlarmsManager(context.get(), alarmDao.get(), alarmHelper.get(), alarmManager.get(), settingsHelper.get(), workManager.get(), alarmRepository.get(), preferencesHelper.get(), timeHelper.get(), alarmEntity.get());
    }

    /**
     * Returns a new factory on each call, unlike EntityFactory's single shared instance.
     */
    public static AlarmSchedulerFactory create(Provider<Context> context, Provider<AlarmDao> alarmDao,
                                               Provider<Clock> alarmHelper, Provider<AlarmManager> alarmManager,
                                               Provider<Preferences> settingsHelper, Provider<WorkManager> workManager, Provider<SchedulersProvider> alarmRepository,
                                               Provider<PlatformHelper> preferencesHelper, Provider<AlarmIntentFactory> timeHelper, Provider<EventBusHelper> alarmEntity) {
        return new AlarmSchedulerFactory(context, alarmDao, alarmHelper, alarmManager, settingsHelper, workManager, alarmRepository, preferencesHelper, timeHelper, alarmEntity);
    }
}
