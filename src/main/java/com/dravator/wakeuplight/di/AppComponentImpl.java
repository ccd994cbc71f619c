package com.dravator.wakeuplight.di;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import androidx.appcompat.widget.Toolbar;

import com.dravator.wakeuplight.App;
import com.dravator.wakeuplight.AppInjector;
import com.dravator.wakeuplight.database.AlarmDao;
import com.dravator.wakeuplight.database.AppDatabase;
import com.dravator.wakeuplight.dialogs.DialogManager;
import com.dravator.wakeuplight.dialogs.DialogViewModel_Factory;
import com.dravator.wakeuplight.events.EntityFactory;
import com.dravator.wakeuplight.events.EventBusHelper;
import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.AlarmIntentFactory;
import com.dravator.wakeuplight.helpers.AlarmNotifier_Factory;
import com.dravator.wakeuplight.helpers.AlarmScheduler_Factory;
import com.dravator.wakeuplight.helpers.AlarmStorage_Factory;
import com.dravator.wakeuplight.helpers.AudioHelper_Factory;
import com.dravator.wakeuplight.helpers.AudioPlayer;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.helpers.PreferenceHelper_Factory;
import com.dravator.wakeuplight.helpers.SingletonHelper_Factory;
import com.dravator.wakeuplight.helpers.StorageHelper_Factory;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider_MembersInjector;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater_Factory;
import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.notifications.NotificationSchedulerFactory;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.objects.AlarmStateHolder_Factory;
import com.dravator.wakeuplight.receivers.AlarmInteractor;
import com.dravator.wakeuplight.receivers.AlarmReceiver;
import com.dravator.wakeuplight.receivers.AlarmReceiver_MembersInjector;
import com.dravator.wakeuplight.scheduling.AlarmSchedulerFactory;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.services.AlarmSchedulingWorker;
import com.dravator.wakeuplight.services.AlarmSchedulingWorker_MembersInjector;
import com.dravator.wakeuplight.ui.MvpActivity_MembersInjector;
import com.dravator.wakeuplight.ui.ActivityPresenter_Factory;
import com.dravator.wakeuplight.ui.RequestResultDelegate;
import com.dravator.wakeuplight.ui.alarm.AlarmActivity;
import com.dravator.wakeuplight.ui.alarm.AlarmActivityInjector;
import com.dravator.wakeuplight.ui.alarm.AlarmAnalytics;
import com.dravator.wakeuplight.ui.alarm.AlarmController;
import com.dravator.wakeuplight.ui.alarm.AlarmHelperFactory;
import com.dravator.wakeuplight.ui.alarm.AlarmPresenter;
import com.dravator.wakeuplight.ui.alarm.AlarmService;
import com.dravator.wakeuplight.ui.alarm.AlarmServiceFactory;
import com.dravator.wakeuplight.ui.alarm.AlarmServiceInjector;
import com.dravator.wakeuplight.ui.alarm.FlashlightController;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivityInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorComponent;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorFragmentInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorView2;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorViewModelInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmMediaPresenter;
import com.dravator.wakeuplight.ui.alarmeditor.SnoozedAlarmEditorView;
import com.dravator.wakeuplight.ui.alarmeditor.SnoozedAlarmPresenter;
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity;
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivityInjector;
import com.dravator.wakeuplight.ui.alarmslist.AlarmListAdapterInjector;
import com.dravator.wakeuplight.ui.alarmslist.AlarmViewHolder;
import com.dravator.wakeuplight.ui.alarmslist.AlarmsListPresenter;
import com.dravator.wakeuplight.ui.rating.AppRaterController;
import com.dravator.wakeuplight.ui.rating.AppRaterDialog;
import com.dravator.wakeuplight.ui.rating.RatingDialogFactory;
import com.dravator.wakeuplight.ui.rating.RatingPresenterFactory;
import com.dravator.wakeuplight.ui.settings.SettingsActivityInjector;
import com.dravator.wakeuplight.ui.settings.SettingsFragment;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Application-wide dependency graph: creates the providers and injects members into
 * the app, receivers, services, widgets and activity-scoped components.
 */
public final class AppComponentImpl implements AppComponent {
    private Provider<AudioPlayer> alarmPresenterHelperProvider;

    private Provider<AlarmStateHolder> alarmStateHolderProvider;

    private Provider<com.google.gson.Gson> gsonProvider;

    private Provider<AlarmsManager> alarmsManagerProvider;

    private Provider<Preferences> preferencesProvider;

    private Provider<AlarmIntentFactory> preferenceHelperProvider;

    private Provider<AudioManager> audioManagerProvider;

    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<AlarmDao> alarmDaoProvider;

    private Provider<Clock> settingsProvider;

    private Provider<TelephonyManager> provideTelephonyManagerProvider;

    private Provider<AlarmController> alarmViewModelFactoryProvider;

    private Provider<NextAlarmNotifier> notificationSchedulerProvider;

    private Provider<Context> provideContextProvider;

    private Provider<Analytics> resourceProvider;

    private Provider<AppRaterController> colorProvider;

    private Provider<AlarmAnalytics> alarmViewModelFactoryProvider2;

    private Provider<SchedulersProvider> clockProvider;

    private Provider<NextAlarmWidgetUpdater> nextAlarmWidgetUpdaterProvider;

    private Provider<PowerManager> providePowerManagerProvider;

    private Provider<AlarmManager> provideAlarmManagerProvider;

    private Provider<Vibrator> provideVibratorProvider;

    private Provider<PlatformHelper> utilsProvider;

    private Provider<IntentHelper> ratingHelperProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<AlarmDefaults> alarmHelperProvider;

    private Provider<EventBusHelper> alarmRepositoryProvider;

    private Provider<androidx.work.WorkManager> workManagerProvider;

    private Provider<CameraManager> cameraManagerProvider;

    private final AppModule appModule;

    /**
     * The module is kept as well as passed to initialize. Context and several per-call objects are
     * built from it directly, without going through a provider.
     */
    private AppComponentImpl(AppModule appModuleParam) {
        this.appModule = appModuleParam;
        initialize(appModuleParam);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * This returns a new AlarmAnalytics on every call. Only its three dependencies are shared.
     */
    private AlarmAnalytics newAlarmViewModel() {
        return new AlarmAnalytics(resourceProvider.get(), settingsProvider.get(), alarmStateHolderProvider.get());
    }

    /**
     * A new AlarmInteractor is built for each receiver injection, while the AlarmsManager and
     * state holder it wraps stay shared.
     */
    private AlarmInteractor newAlarmReceiverComponents() {
        return new AlarmInteractor(ContextFactory.provideContext(appModule), alarmsManagerProvider.get(),
                alarmHelperProvider.get(), alarmStateHolderProvider.get(), newAlarmViewModel(),
                settingsProvider.get());
    }

    /**
     * Each call gives a separate AudioPlayer, so two editor screens never share playback state.
     */
    private AudioPlayer newAlarmHelper() {
        return new AudioPlayer(ContextFactory.provideContext(appModule), utilsProvider.get(), colorProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam) {
        // Every provider wrapped in DoubleCheck.provider is lazy and creates its instance only
        // once per AppComponentImpl, on the first get(). The raw (Provider) casts are why
        // unchecked warnings are suppressed on this method.
        this.settingsProvider = DoubleCheck.provider((Provider) SettingsFactory.create(appModuleParam));
        // This provider is not wrapped in DoubleCheck, so every get() calls through to the module.
        this.provideContextProvider = ContextFactory.create(appModuleParam);
        // Providers must be assigned before any factory that takes them as an argument. A factory
        // captures the field's current value, so moving a line below its consumer would hand that
        // consumer a null provider. Here the database provider has to exist before the DAO
        // provider.
        this.appDatabaseProvider = DoubleCheck.provider((Provider) AppDatabaseFactory.create(appModuleParam));
        this.alarmDaoProvider = DoubleCheck.provider((Provider) AlarmDaoFactory.create(appModuleParam, this.appDatabaseProvider));
        this.provideAlarmManagerProvider = DoubleCheck.provider((Provider) AlarmManagerFactory.create(appModuleParam));
        this.gsonProvider = DoubleCheck.provider((Provider) GsonFactory.create(appModuleParam));
        this.preferencesProvider = DoubleCheck.provider((Provider) AlarmStorage_Factory.create(provideContextProvider, gsonProvider));
        this.workManagerProvider = DoubleCheck.provider((Provider) WorkManagerFactory.create(appModuleParam));
        this.clockProvider = DoubleCheck.provider((Provider) ModuleInstanceFactory.create());
        this.utilsProvider = DoubleCheck.provider((Provider) AlarmScheduler_Factory.create(provideContextProvider, provideAlarmManagerProvider));
        this.preferenceHelperProvider = DoubleCheck.provider((Provider) PreferenceHelper_Factory.create(provideContextProvider));
        this.alarmRepositoryProvider = DoubleCheck.provider((Provider) EntityFactory.create());
        // These are the ten dependencies of the shared AlarmsManager. All of them must already be
        // assigned above this line. Creating it through get() also creates any of them that are
        // not yet built.
        this.alarmsManagerProvider = DoubleCheck.provider((Provider) AlarmSchedulerFactory.create(provideContextProvider,
                alarmDaoProvider, settingsProvider, provideAlarmManagerProvider,
                preferencesProvider, workManagerProvider, clockProvider,
                utilsProvider, preferenceHelperProvider, alarmRepositoryProvider));
        this.nextAlarmWidgetUpdaterProvider = DoubleCheck.provider((Provider) NextAlarmWidgetUpdater_Factory.create(provideContextProvider, preferencesProvider, clockProvider, utilsProvider));
        this.notificationManagerProvider = DoubleCheck.provider((Provider) NotificationManagerFactory.create(appModuleParam));
        this.providePowerManagerProvider = DoubleCheck.provider((Provider) PowerManagerFactory.create(appModuleParam));
        // One AlarmStateHolder is shared by the service, the notifier, the presenters and the list
        // activity, so they all see the same alarm state.
        this.alarmStateHolderProvider = DoubleCheck.provider((Provider) AlarmStateHolder_Factory.create(providePowerManagerProvider));
        this.notificationSchedulerProvider = DoubleCheck.provider((Provider) NotificationSchedulerFactory.create(provideContextProvider, preferencesProvider, notificationManagerProvider, alarmStateHolderProvider, alarmsManagerProvider, settingsProvider));
        this.resourceProvider = DoubleCheck.provider((Provider) StorageHelper_Factory.create(provideContextProvider));
        this.colorProvider = DoubleCheck.provider((Provider) RatingPresenterFactory.create(preferencesProvider, settingsProvider, resourceProvider));
        this.audioManagerProvider = DoubleCheck.provider((Provider) AudioManagerFactory.create(appModuleParam));
        this.alarmHelperProvider = DoubleCheck.provider((Provider) AudioHelper_Factory.create(provideContextProvider, preferencesProvider, utilsProvider, settingsProvider, audioManagerProvider));
        this.provideTelephonyManagerProvider = DoubleCheck.provider((Provider) TelephonyManagerFactory.create(appModuleParam));
        this.provideVibratorProvider = DoubleCheck.provider((Provider) VibratorFactory.create(appModuleParam));
        this.ratingHelperProvider = DoubleCheck.provider((Provider) SingletonHelper_Factory.create());
        // This provider is deliberately left unscoped, and so is the AlarmHelperFactory provider
        // below. Each get() builds a new object. In practice they are only read while the scoped
        // service provider below is built, which happens at most once.
        this.alarmPresenterHelperProvider = AlarmNotifier_Factory.create(provideContextProvider, utilsProvider, colorProvider);
        this.alarmViewModelFactoryProvider2 = AlarmHelperFactory.create(resourceProvider, settingsProvider, alarmStateHolderProvider);
        // The service provider takes twelve dependencies, including the two unscoped providers
        // just above. So it must be the last provider assigned before camera.
        this.alarmViewModelFactoryProvider = DoubleCheck.provider((Provider) AlarmServiceFactory.create(provideContextProvider, alarmStateHolderProvider, alarmsManagerProvider, provideTelephonyManagerProvider, settingsProvider, preferencesProvider, alarmHelperProvider, provideVibratorProvider, clockProvider, ratingHelperProvider, alarmPresenterHelperProvider, alarmViewModelFactoryProvider2));
        this.cameraManagerProvider = DoubleCheck.provider((Provider) CameraManagerFactory.create(appModuleParam));
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public void inject(AlarmViewHolder fragment) {
        injectAlarmsListFragment(fragment);
    }

    @Override
    public void inject(AlarmReceiver target) {
        injectAlarmReceiver(target);
    }

    @Override
    public void inject(AlarmSchedulingWorker puller) {
        injectAlarmSchedulingWorker(puller);
    }

    @Override
    public void inject(AlarmService captureService) {
        injectAlarmService(captureService);
    }

    @Override
    public void inject(NextAlarmWidgetProvider target) {
        injectNextAlarmWidgetProvider(target);
    }

    /**
     * A null holder fails fast with a NullPointerException, before any activity provider captures
     * it. Each call returns a fresh activity component, so activity-scoped objects are never
     * shared between two calls.
     */
    @Override
    public UiComponent activityComponent(ActivityLifecycleHolder lifecycleHolder) {
        Preconditions.checkNotNull(lifecycleHolder);
        return new ActivityComponentImpl(lifecycleHolder);
    }

    /**
     * Calling get() here can build the whole scheduling graph (database, DAO, alarm manager,
     * preferences, work manager) during injection of the application.
     */
    private App injectApp(App instance) {
        AppInjector.setStartupInitializer(instance, alarmsManagerProvider.get());
        AppInjector.setWidgetUpdater(instance, nextAlarmWidgetUpdaterProvider.get());
        AppInjector.setScheduleInitializer(instance, notificationSchedulerProvider.get());
        AppInjector.setSystemServices(instance, resourceProvider.get());
        AppInjector.setUiInitializer(instance, colorProvider.get());
        return instance;
    }

    private AlarmViewHolder injectAlarmsListFragment(AlarmViewHolder instance) {
        AlarmListAdapterInjector.injectSettings(instance, settingsProvider.get());
        AlarmListAdapterInjector.injectDataHelper(instance, alarmHelperProvider.get());
        AlarmListAdapterInjector.injectUtils(instance, utilsProvider.get());
        return instance;
    }

    private AlarmReceiver injectAlarmReceiver(AlarmReceiver instance) {
        AlarmReceiver_MembersInjector.injectAlarmsManager(instance, alarmsManagerProvider.get());
        // The interactor is per receiver, but the AlarmsManager injected on the previous line is
        // the same one the interactor uses internally.
        AlarmReceiver_MembersInjector.injectAlarmHandler(instance, newAlarmReceiverComponents());
        return instance;
    }

    private AlarmSchedulingWorker injectAlarmSchedulingWorker(AlarmSchedulingWorker instance) {
        // The worker receives the same AlarmsManager that the App and receivers use, so
        // rescheduling from the worker updates shared state.
        AlarmSchedulingWorker_MembersInjector.injectAppComponent(instance, alarmsManagerProvider.get());
        return instance;
    }

    private AlarmService injectAlarmService(AlarmService instance) {
        // The service, the AlarmPresenter and the editor all obtain the same AlarmController from
        // one scoped provider.
        AlarmServiceInjector.injectServiceComponent(instance, alarmViewModelFactoryProvider.get());
        AlarmServiceInjector.injectSettings(instance, notificationSchedulerProvider.get());
        AlarmServiceInjector.injectStateHolder(instance, alarmStateHolderProvider.get());
        return instance;
    }

    private NextAlarmWidgetProvider injectNextAlarmWidgetProvider(NextAlarmWidgetProvider instance) {
        NextAlarmWidgetProvider_MembersInjector.injectUpdater(instance, nextAlarmWidgetUpdaterProvider.get());
        return instance;
    }

    public static final class AppComponentBuilder {
        private AppModule appModule;

        private AppComponentBuilder() {
        }

        /**
         * Passing null throws a NullPointerException immediately instead of failing later in
         * build().
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Calling build() without appModule(...) throws an IllegalStateException that names
            // AppModule.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(appModule);
        }
    }

    /**
     * This is an inner, non-static class, so it reads the application-scoped providers of the
     * enclosing component. Its own DoubleCheck providers live only as long as this instance,
     * meaning one set per lifecycle holder.
     */
    private final class ActivityComponentImpl implements UiComponent {
        private Provider<RequestResultDelegate> navigatorProvider;

        private Provider<androidx.appcompat.app.AppCompatActivity> activityProvider;

        private Provider<androidx.lifecycle.Lifecycle> lifecycleOwnerProvider;

        private Provider<DialogManager> dialogHelperProvider;

        private Provider<AppRaterDialog> ratingControllerProvider;

        private ActivityComponentImpl(ActivityLifecycleHolder lifecycleHolderParam) {
            initialize(lifecycleHolderParam);
        }

        /**
         * A new FlashlightController is built for each AlarmPresenter, while the camera manager it
         * uses stays application-wide.
         */
        private FlashlightController newAlarmPresenterHelper() {
            return new FlashlightController(colorProvider.get(), cameraManagerProvider.get(), utilsProvider.get());
        }

        /**
         * Each injection site gets its own AdBannerController, bound to this component's lifecycle
         * owner. It is not shared between the list activity and editor views.
         */
        private AdBannerController newAlarmStatusHelper() {
            return new AdBannerController(lifecycleOwnerProvider.get(), settingsProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ActivityLifecycleHolder lifecycleHolderParam) {
            // The activity provider must come first, because the navigator and rating dialog
            // providers below capture it. The lifecycle provider likewise has to precede the
            // dialog manager.
            this.activityProvider = DoubleCheck.provider((Provider) AppCompatActivityFactory.create(lifecycleHolderParam));
            this.navigatorProvider = DoubleCheck.provider((Provider) ActivityPresenter_Factory.create(activityProvider));
            this.lifecycleOwnerProvider = DoubleCheck.provider((Provider) LifecycleFactory.create(lifecycleHolderParam));
            this.dialogHelperProvider = DoubleCheck.provider((Provider) DialogViewModel_Factory.create(lifecycleOwnerProvider));
            // Mixes activity-scoped and application-scoped providers. The rating dialog is built
            // once per activity component, but its controller is shared across the whole app.
            this.ratingControllerProvider = DoubleCheck.provider((Provider) RatingDialogFactory.create(activityProvider, colorProvider, dialogHelperProvider, ratingHelperProvider));
        }

        @Override
        public AlarmsListPresenter alarmListComponent() {
            return new AlarmsListPresenter(activityProvider.get(), alarmsManagerProvider.get(), settingsProvider.get(), preferencesProvider.get(), alarmHelperProvider.get(), clockProvider.get(), utilsProvider.get(), ratingHelperProvider.get(), navigatorProvider.get(), alarmRepositoryProvider.get(), colorProvider.get());
        }

        @Override
        public AlarmPresenter alarmComponent() {
            return new AlarmPresenter(activityProvider.get(), alarmStateHolderProvider.get(), alarmViewModelFactoryProvider.get(), lifecycleOwnerProvider.get(), settingsProvider.get(), clockProvider.get(), utilsProvider.get(), colorProvider.get(), newAlarmPresenterHelper());
        }

        @Override
        public RequestResultDelegate navigator() {
            return navigatorProvider.get();
        }

        @Override
        public void inject(AlarmListActivity instance) {
            injectAlarmListActivity(instance);
        }

        @Override
        public void inject(AlarmActivity instance) {
            injectAlarmActivity(instance);
        }

        @Override
        public void inject(SettingsFragment instance) {
            injectSettingsActivity(instance);
        }

        @Override
        public AlarmEditorComponent.Factory alarmEditorComponent() {
            return new ToolbarComponentBuilder();
        }

        private AlarmListActivity injectAlarmListActivity(AlarmListActivity instance) {
            AlarmListActivityInjector.injectTimeProvider(instance, settingsProvider.get());
            AlarmListActivityInjector.injectCallbacks(instance, dialogHelperProvider.get());
            AlarmListActivityInjector.injectHelper(instance, preferencesProvider.get());
            AlarmListActivityInjector.injectAlarmStateHolder(instance, alarmStateHolderProvider.get());
            AlarmListActivityInjector.injectAlarmHelper(instance, resourceProvider.get());
            AlarmListActivityInjector.injectRatingDialog(instance, ratingControllerProvider.get());
            AlarmListActivityInjector.injectUtils(instance, ratingHelperProvider.get());
            AlarmListActivityInjector.injectAdController(instance, newAlarmStatusHelper());
            return instance;
        }

        private AlarmActivity injectAlarmActivity(AlarmActivity instance) {
            AlarmActivityInjector.injectHelper(instance, preferencesProvider.get());
            return instance;
        }

        private SettingsFragment injectSettingsActivity(SettingsFragment instance) {
            SettingsActivityInjector.injectActivity(instance, activityProvider.get());
            SettingsActivityInjector.injectDialogs(instance, dialogHelperProvider.get());
            SettingsActivityInjector.injectHelper(instance, preferencesProvider.get());
            SettingsActivityInjector.injectRepository(instance, clockProvider.get());
            SettingsActivityInjector.injectUtils(instance, utilsProvider.get());
            SettingsActivityInjector.injectRatingHelper(instance, ratingHelperProvider.get());
            return instance;
        }

        /**
         * This is nested inside ActivityComponentImpl, so it shares that activity's providers and
         * adds only the toolbar.
         */
        private final class ToolbarComponentImpl implements AlarmEditorComponent {
            private final Toolbar toolbar;

            private ToolbarComponentImpl(Toolbar toolbarParam) {
                this.toolbar = toolbarParam;
            }

            @Override
            public AlarmMediaPresenter getViewDependencies() {
                return new AlarmMediaPresenter(ContextFactory.provideContext(appModule), alarmsManagerProvider.get(), clockProvider.get(), alarmRepositoryProvider.get(), resourceProvider.get(), colorProvider.get());
            }

            @Override
            public SnoozedAlarmPresenter getPreviewController() {
                return new SnoozedAlarmPresenter(alarmsManagerProvider.get(), clockProvider.get(), settingsProvider.get());
            }

            @Override
            public AudioPlayer getMediaPlayerController() {
                return newAlarmHelper();
            }

            @Override
            public void injectActivity(AlarmEditorActivity instance) {
                injectAlarmEditorActivity(instance);
            }

            @Override
            public void injectAlarmPanel(AlarmEditorView2 instance) {
                injectAlarmEditorView(instance);
            }

            @Override
            public void injectSnoozedPanel(SnoozedAlarmEditorView instance) {
                injectSnoozedAlarmEditorView(instance);
            }

            private AlarmEditorActivity injectAlarmEditorActivity(AlarmEditorActivity instance) {
                AlarmEditorActivityInjector.injectAlarmRepository(instance, alarmsManagerProvider.get());
                AlarmEditorActivityInjector.injectHelperUtils(instance, alarmHelperProvider.get());
                AlarmEditorActivityInjector.injectSettings(instance, settingsProvider.get());
                AlarmEditorActivityInjector.injectVibrator(instance, clockProvider.get());
                return instance;
            }

            private AlarmEditorView2 injectAlarmEditorView(AlarmEditorView2 instance) {
                // The activity and storage members are set first, followed by the editor-specific
                // fields. The toolbar is the one this component was created with.
                MvpActivity_MembersInjector.injectActivity(instance, activityProvider.get());
                MvpActivity_MembersInjector.injectStorage(instance, resourceProvider.get());
                AlarmEditorFragmentInjector.injectToolbar(instance, toolbar);
                AlarmEditorFragmentInjector.injectCallbacks(instance, dialogHelperProvider.get());
                AlarmEditorFragmentInjector.injectHelperDependency(instance, alarmHelperProvider.get());
                AlarmEditorFragmentInjector.injectNavigator(instance, navigatorProvider.get());
                AlarmEditorFragmentInjector.injectLifecycle(instance, lifecycleOwnerProvider.get());
                AlarmEditorFragmentInjector.injectUtils(instance, utilsProvider.get());
                // This banner controller is separate from the one given to the list activity, even
                // within the same activity component.
                AlarmEditorFragmentInjector.injectAdController(instance, newAlarmStatusHelper());
                return instance;
            }

            private SnoozedAlarmEditorView injectSnoozedAlarmEditorView(SnoozedAlarmEditorView instance) {
                MvpActivity_MembersInjector.injectActivity(instance, activityProvider.get());
                MvpActivity_MembersInjector.injectStorage(instance, resourceProvider.get());
                AlarmEditorViewModelInjector.injectHelperCallbacks(instance, settingsProvider.get());
                // This is yet another separate AdBannerController, so the snoozed panel and the
                // main editor panel each have their own.
                AlarmEditorViewModelInjector.injectSettings(instance, newAlarmStatusHelper());
                return instance;
            }
        }

        private final class ToolbarComponentBuilder implements AlarmEditorComponent.Factory {
            @Override
            public AlarmEditorComponent create(Toolbar toolbar) {
                // A null toolbar throws here, so injectToolbar never receives null.
                Preconditions.checkNotNull(toolbar);
                return new ToolbarComponentImpl(toolbar);
            }
        }
    }
}
