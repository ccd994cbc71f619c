/*
 * Builds the application's object graph by hand, in the shape of a Dagger component. A builder
 * takes the required AppModule. The constructor stores it and wires every provider once in
 * initialize, and the inject methods then copy instances from those providers into objects that
 * Android creates itself. Most providers are wrapped in DoubleCheck, so each yields one shared
 * instance for the life of this component, while helpers such as newAlarmInteractor and
 * newAudioPlayer build a fresh object on every call. Per-screen graphs come from
 * activityComponent, whose inner ActivityComponentImpl adds activity-scoped providers on top of
 * the application ones, and its editor factory nests one more level that carries a Toolbar.
 */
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
import com.dravator.wakeuplight.dialogs.DialogManager_Factory;
import com.dravator.wakeuplight.events.EventBusHelperFactory;
import com.dravator.wakeuplight.events.EventBusHelper;
import com.dravator.wakeuplight.helpers.AdBannerController;
import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.helpers.AlarmDefaults;
import com.dravator.wakeuplight.helpers.AlarmIntentFactory;
import com.dravator.wakeuplight.helpers.AudioPlayer_Factory;
import com.dravator.wakeuplight.helpers.PlatformHelper_Factory;
import com.dravator.wakeuplight.helpers.Preferences_Factory;
import com.dravator.wakeuplight.helpers.AlarmDefaults_Factory;
import com.dravator.wakeuplight.helpers.AudioPlayer;
import com.dravator.wakeuplight.helpers.IntentHelper;
import com.dravator.wakeuplight.helpers.PlatformHelper;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.helpers.AlarmIntentFactory_Factory;
import com.dravator.wakeuplight.helpers.IntentHelper_Factory;
import com.dravator.wakeuplight.helpers.Analytics_Factory;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetProvider_MembersInjector;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater_Factory;
import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.notifications.NextAlarmNotifierFactory;
import com.dravator.wakeuplight.objects.AlarmStateHolder;
import com.dravator.wakeuplight.objects.AlarmStateHolder_Factory;
import com.dravator.wakeuplight.receivers.AlarmInteractor;
import com.dravator.wakeuplight.receivers.AlarmReceiver;
import com.dravator.wakeuplight.receivers.AlarmReceiver_MembersInjector;
import com.dravator.wakeuplight.scheduling.AlarmsManagerFactory;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.services.AlarmSchedulingWorker;
import com.dravator.wakeuplight.services.AlarmSchedulingWorker_MembersInjector;
import com.dravator.wakeuplight.ui.BaseMvpView_MembersInjector;
import com.dravator.wakeuplight.ui.RequestResultDelegate_Factory;
import com.dravator.wakeuplight.ui.RequestResultDelegate;
import com.dravator.wakeuplight.ui.alarm.AlarmActivity;
import com.dravator.wakeuplight.ui.alarm.AlarmActivityInjector;
import com.dravator.wakeuplight.ui.alarm.AlarmAnalytics;
import com.dravator.wakeuplight.ui.alarm.AlarmController;
import com.dravator.wakeuplight.ui.alarm.AlarmAnalyticsFactory;
import com.dravator.wakeuplight.ui.alarm.AlarmPresenter;
import com.dravator.wakeuplight.ui.alarm.AlarmService;
import com.dravator.wakeuplight.ui.alarm.AlarmControllerFactory;
import com.dravator.wakeuplight.ui.alarm.AlarmServiceInjector;
import com.dravator.wakeuplight.ui.alarm.FlashlightController;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivity;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorActivityInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorComponent;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorViewInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmEditorView;
import com.dravator.wakeuplight.ui.alarmeditor.SnoozedAlarmEditorViewInjector;
import com.dravator.wakeuplight.ui.alarmeditor.AlarmMediaPresenter;
import com.dravator.wakeuplight.ui.alarmeditor.SnoozedAlarmEditorView;
import com.dravator.wakeuplight.ui.alarmeditor.SnoozedAlarmPresenter;
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivity;
import com.dravator.wakeuplight.ui.alarmslist.AlarmListActivityInjector;
import com.dravator.wakeuplight.ui.alarmslist.AlarmViewHolderInjector;
import com.dravator.wakeuplight.ui.alarmslist.AlarmViewHolder;
import com.dravator.wakeuplight.ui.alarmslist.AlarmsListPresenter;
import com.dravator.wakeuplight.ui.rating.AppRaterController;
import com.dravator.wakeuplight.ui.rating.AppRaterDialog;
import com.dravator.wakeuplight.ui.rating.AppRaterDialogFactory;
import com.dravator.wakeuplight.ui.rating.AppRaterControllerFactory;
import com.dravator.wakeuplight.ui.settings.SettingsFragmentInjector;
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
    /**
     * The editor's getMediaPlayerController does not read this provider; it calls newAudioPlayer,
     * which builds the AudioPlayer from the same three dependencies.
     */
    private Provider<AudioPlayer> audioPlayerProvider;

    private Provider<AlarmStateHolder> alarmStateHolderProvider;

    private Provider<com.google.gson.Gson> gsonProvider;

    private Provider<AlarmsManager> alarmsManagerProvider;

    private Provider<Preferences> preferencesProvider;

    private Provider<AlarmIntentFactory> alarmIntentFactoryProvider;

    private Provider<AudioManager> audioManagerProvider;

    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<AlarmDao> alarmDaoProvider;

    private Provider<Clock> clockProvider;

    private Provider<TelephonyManager> provideTelephonyManagerProvider;

    private Provider<AlarmController> alarmControllerProvider;

    private Provider<NextAlarmNotifier> nextAlarmNotifierProvider;

    /**
     * Not wrapped in DoubleCheck. Several methods skip this field and call
     * ContextFactory.provideContext(appModule) directly.
     */
    private Provider<Context> provideContextProvider;

    private Provider<Analytics> analyticsProvider;

    private Provider<AppRaterController> appRaterControllerProvider;

    /**
     * AlarmInteractor does not use this provider; its analytics object comes from
     * newAlarmAnalytics, which takes the same Analytics, Clock and AlarmStateHolder.
     */
    private Provider<AlarmAnalytics> alarmAnalyticsProvider;

    private Provider<SchedulersProvider> schedulersProvider;

    private Provider<NextAlarmWidgetUpdater> nextAlarmWidgetUpdaterProvider;

    private Provider<PowerManager> providePowerManagerProvider;

    private Provider<AlarmManager> provideAlarmManagerProvider;

    private Provider<Vibrator> provideVibratorProvider;

    private Provider<PlatformHelper> platformHelperProvider;

    private Provider<IntentHelper> intentHelperProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<AlarmDefaults> alarmDefaultsProvider;

    private Provider<EventBusHelper> eventBusHelperProvider;

    private Provider<androidx.work.WorkManager> workManagerProvider;

    private Provider<CameraManager> cameraManagerProvider;

    /**
     * Kept after initialize because newAlarmInteractor, newAudioPlayer and the editor's
     * getAlarmMediaPresenter pass it to ContextFactory.provideContext on every call.
     */
    private final AppModule appModule;

    /**
     * Private, so the only way in is AppComponentBuilder.build, which has already rejected a
     * missing module. initialize runs here, so every provider field is set before the component
     * reaches any caller.
     */
    private AppComponentImpl(AppModule appModuleParam) {
        this.appModule = appModuleParam;
        initialize(appModuleParam);
    }

    /**
     * Each builder is independent. Two builds give two graphs, and each graph has its own
     * singletons.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Returns a new AlarmAnalytics on each call. Its three dependencies come from scoped
     * providers, so every instance shares the same Analytics, Clock and AlarmStateHolder.
     */
    private AlarmAnalytics newAlarmAnalytics() {
        return new AlarmAnalytics(analyticsProvider.get(), clockProvider.get(), alarmStateHolderProvider.get());
    }

    /**
     * Called once per AlarmReceiver injection. Every receiver therefore gets its own interactor
     * and its own AlarmAnalytics, while AlarmsManager, AlarmDefaults, AlarmStateHolder and Clock
     * are the shared singletons.
     */
    private AlarmInteractor newAlarmInteractor() {
        return new AlarmInteractor(ContextFactory.provideContext(appModule), alarmsManagerProvider.get(),
                alarmDefaultsProvider.get(), alarmStateHolderProvider.get(), newAlarmAnalytics(),
                clockProvider.get());
    }

    /**
     * Builds a new AudioPlayer on each call from the module's context and the shared
     * PlatformHelper and AppRaterController. Its only caller in this graph is the editor
     * component's getMediaPlayerController.
     */
    private AudioPlayer newAudioPlayer() {
        return new AudioPlayer(ContextFactory.provideContext(appModule), platformHelperProvider.get(), appRaterControllerProvider.get());
    }

    /**
     * Each factory receives the provider fields themselves, not their values, so a field must
     * already be assigned when it is passed on; passing a field that is still null would give that
     * factory a null provider. The raw Provider casts let the result of DoubleCheck.provider be
     * stored in the typed fields, which is the unchecked conversion the annotation silences.
     * DoubleCheck runs the wrapped provider on the first get() and returns the cached object after
     * that.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam) {
        this.clockProvider = DoubleCheck.provider((Provider) ClockFactory.create(appModuleParam));
        this.provideContextProvider = ContextFactory.create(appModuleParam);
        this.appDatabaseProvider = DoubleCheck.provider((Provider) AppDatabaseFactory.create(appModuleParam));
        // The AppDatabase provider is assigned first because the DAO factory is handed that
        // provider here.
        this.alarmDaoProvider = DoubleCheck.provider((Provider) AlarmDaoFactory.create(appModuleParam, this.appDatabaseProvider));
        this.provideAlarmManagerProvider = DoubleCheck.provider((Provider) AlarmManagerFactory.create(appModuleParam));
        this.gsonProvider = DoubleCheck.provider((Provider) GsonFactory.create(appModuleParam));
        // Preferences takes the single cached Gson from the line above.
        this.preferencesProvider = DoubleCheck.provider((Provider) Preferences_Factory.create(provideContextProvider, gsonProvider));
        this.workManagerProvider = DoubleCheck.provider((Provider) WorkManagerFactory.create(appModuleParam));
        this.schedulersProvider = DoubleCheck.provider((Provider) SchedulersProviderFactory.create());
        this.platformHelperProvider = DoubleCheck.provider((Provider) PlatformHelper_Factory.create(provideContextProvider, provideAlarmManagerProvider));
        this.alarmIntentFactoryProvider = DoubleCheck.provider((Provider) AlarmIntentFactory_Factory.create(provideContextProvider));
        this.eventBusHelperProvider = DoubleCheck.provider((Provider) EventBusHelperFactory.create());
        // Needs ten providers, from the context to the event bus, and every one of them is
        // assigned above. The notifier and the AlarmController provider below take this provider
        // in turn, so it must stay ahead of them.
        this.alarmsManagerProvider = DoubleCheck.provider((Provider) AlarmsManagerFactory.create(provideContextProvider,
                alarmDaoProvider, clockProvider, provideAlarmManagerProvider,
                preferencesProvider, workManagerProvider, schedulersProvider,
                platformHelperProvider, alarmIntentFactoryProvider, eventBusHelperProvider));
        this.nextAlarmWidgetUpdaterProvider = DoubleCheck.provider((Provider) NextAlarmWidgetUpdater_Factory.create(provideContextProvider, preferencesProvider, schedulersProvider, platformHelperProvider));
        this.notificationManagerProvider = DoubleCheck.provider((Provider) NotificationManagerFactory.create(appModuleParam));
        this.providePowerManagerProvider = DoubleCheck.provider((Provider) PowerManagerFactory.create(appModuleParam));
        // AlarmStateHolder depends only on PowerManager, so that provider is set on the line just
        // before it.
        this.alarmStateHolderProvider = DoubleCheck.provider((Provider) AlarmStateHolder_Factory.create(providePowerManagerProvider));
        // Takes six providers, and all of them are assigned above this point, including
        // AlarmsManager and AlarmStateHolder.
        this.nextAlarmNotifierProvider = DoubleCheck.provider((Provider) NextAlarmNotifierFactory.create(provideContextProvider, preferencesProvider, notificationManagerProvider, alarmStateHolderProvider, alarmsManagerProvider, clockProvider));
        this.analyticsProvider = DoubleCheck.provider((Provider) Analytics_Factory.create(provideContextProvider));
        // One AppRaterController serves the whole app; the audio player, flashlight controller,
        // presenters and per-activity rating dialog all receive this same instance.
        this.appRaterControllerProvider = DoubleCheck.provider((Provider) AppRaterControllerFactory.create(preferencesProvider, clockProvider, analyticsProvider));
        this.audioManagerProvider = DoubleCheck.provider((Provider) AudioManagerFactory.create(appModuleParam));
        // AlarmDefaults needs the AudioManager provider set on the line above, along with four
        // earlier ones.
        this.alarmDefaultsProvider = DoubleCheck.provider((Provider) AlarmDefaults_Factory.create(provideContextProvider, preferencesProvider, platformHelperProvider, clockProvider, audioManagerProvider));
        this.provideTelephonyManagerProvider = DoubleCheck.provider((Provider) TelephonyManagerFactory.create(appModuleParam));
        this.provideVibratorProvider = DoubleCheck.provider((Provider) VibratorFactory.create(appModuleParam));
        this.intentHelperProvider = DoubleCheck.provider((Provider) IntentHelper_Factory.create());
        // This provider is deliberately left unscoped, and so is the AlarmAnalyticsFactory provider
        // below. Each get() builds a new object. In practice they are only read while the scoped
        // AlarmController provider below is built, which happens at most once.
        this.audioPlayerProvider = AudioPlayer_Factory.create(provideContextProvider, platformHelperProvider, appRaterControllerProvider);
        this.alarmAnalyticsProvider = AlarmAnalyticsFactory.create(analyticsProvider, clockProvider, alarmStateHolderProvider);
        // The AlarmController provider takes twelve dependencies, including the two unscoped providers
        // just above. So it must be the last provider assigned before camera.
        this.alarmControllerProvider = DoubleCheck.provider((Provider) AlarmControllerFactory.create(provideContextProvider, alarmStateHolderProvider, alarmsManagerProvider, provideTelephonyManagerProvider, clockProvider, preferencesProvider, alarmDefaultsProvider, provideVibratorProvider, schedulersProvider, intentHelperProvider, audioPlayerProvider, alarmAnalyticsProvider));
        // Only the activity component's newFlashlightController reads this provider.
        this.cameraManagerProvider = DoubleCheck.provider((Provider) CameraManagerFactory.create(appModuleParam));
    }

    /**
     * Each inject overload forwards to a private method that sets the fields and returns the
     * instance; the returned value is dropped here.
     */
    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public void inject(AlarmViewHolder holder) {
        injectAlarmViewHolder(holder);
    }

    @Override
    public void inject(AlarmReceiver target) {
        injectAlarmReceiver(target);
    }

    @Override
    public void inject(AlarmSchedulingWorker worker) {
        injectAlarmSchedulingWorker(worker);
    }

    @Override
    public void inject(AlarmService service) {
        injectAlarmService(service);
    }

    @Override
    public void inject(NextAlarmWidgetProvider target) {
        injectNextAlarmWidgetProvider(target);
    }

    @Override
    public UiComponent activityComponent(ActivityLifecycleHolder lifecycleHolder) {
        // A null holder fails here with a NullPointerException instead of later inside a provider.
        // Each call builds a separate ActivityComponentImpl, so activity-scoped objects such as
        // DialogManager are never shared between two calls.
        Preconditions.checkNotNull(lifecycleHolder);
        return new ActivityComponentImpl(lifecycleHolder);
    }

    /**
     * Hands the App five singletons. Because all five providers are scoped, injecting the App
     * again would give it exactly the same instances.
     */
    private App injectApp(App instance) {
        AppInjector.setAlarmsManager(instance, alarmsManagerProvider.get());
        AppInjector.setWidgetUpdater(instance, nextAlarmWidgetUpdaterProvider.get());
        AppInjector.setNextAlarmNotifier(instance, nextAlarmNotifierProvider.get());
        AppInjector.setAnalytics(instance, analyticsProvider.get());
        AppInjector.setAppRaterController(instance, appRaterControllerProvider.get());
        return instance;
    }

    /**
     * View holders are injected from the application graph, so they receive only app-wide
     * singletons and nothing tied to an activity.
     */
    private AlarmViewHolder injectAlarmViewHolder(AlarmViewHolder instance) {
        AlarmViewHolderInjector.injectTimeProvider(instance, clockProvider.get());
        AlarmViewHolderInjector.injectAlarmHelper(instance, alarmDefaultsProvider.get());
        AlarmViewHolderInjector.injectPlatformHelper(instance, platformHelperProvider.get());
        return instance;
    }

    /**
     * AlarmsManager is the shared singleton, but newAlarmInteractor builds a new interactor for
     * each receiver injected here.
     */
    private AlarmReceiver injectAlarmReceiver(AlarmReceiver instance) {
        AlarmReceiver_MembersInjector.injectAlarmsManager(instance, alarmsManagerProvider.get());
        AlarmReceiver_MembersInjector.injectInteractor(instance, newAlarmInteractor());
        return instance;
    }

    private AlarmSchedulingWorker injectAlarmSchedulingWorker(AlarmSchedulingWorker instance) {
        AlarmSchedulingWorker_MembersInjector.injectAlarmsManager(instance, alarmsManagerProvider.get());
        return instance;
    }

    /**
     * NextAlarmNotifier and AlarmStateHolder are scoped as well, so the service sees the same
     * state holder that AlarmAnalytics and the activity presenters receive.
     */
    private AlarmService injectAlarmService(AlarmService instance) {
        // The service and the AlarmPresenter both obtain the same AlarmController from one scoped
        // provider.
        AlarmServiceInjector.injectAlarmController(instance, alarmControllerProvider.get());
        AlarmServiceInjector.injectNotificationController(instance, nextAlarmNotifierProvider.get());
        AlarmServiceInjector.injectAlarmStateHolder(instance, alarmStateHolderProvider.get());
        return instance;
    }

    /**
     * The widget provider gets the same NextAlarmWidgetUpdater that injectApp gives the App.
     */
    private NextAlarmWidgetProvider injectNextAlarmWidgetProvider(NextAlarmWidgetProvider instance) {
        NextAlarmWidgetProvider_MembersInjector.injectUpdater(instance, nextAlarmWidgetUpdaterProvider.get());
        return instance;
    }

    /**
     * AppModule is the only input. Calling appModule(null) throws a NullPointerException at once,
     * and build without any module throws an IllegalStateException from checkBuilderRequirement.
     */
    public static final class AppComponentBuilder {
        private AppModule appModule;

        private AppComponentBuilder() {
        }

        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new component with its own cached
         * singletons, and the components share only the module object.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(appModule);
        }
    }

    /**
     * A non-static inner class, so it reads the outer component's provider fields directly. Its
     * own five providers are cached per instance, so their objects live as long as the caller
     * keeps this component.
     */
    private final class ActivityComponentImpl implements UiComponent {
        private Provider<RequestResultDelegate> requestResultDelegateProvider;

        private Provider<androidx.appcompat.app.AppCompatActivity> activityProvider;

        private Provider<androidx.lifecycle.Lifecycle> lifecycleProvider;

        private Provider<DialogManager> dialogManagerProvider;

        private Provider<AppRaterDialog> appRaterDialogProvider;

        private ActivityComponentImpl(ActivityLifecycleHolder lifecycleHolderParam) {
            initialize(lifecycleHolderParam);
        }

        /**
         * Builds a new controller for each alarmPresenter call, using only app-wide singletons.
         */
        private FlashlightController newFlashlightController() {
            return new FlashlightController(appRaterControllerProvider.get(), cameraManagerProvider.get(), platformHelperProvider.get());
        }

        /**
         * Builds a new controller for each injection. Its Lifecycle comes from this component's
         * scoped provider, so it follows the holder given to activityComponent, while its Clock is
         * the app-wide one.
         */
        private AdBannerController newAdBannerController() {
            return new AdBannerController(lifecycleProvider.get(), clockProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ActivityLifecycleHolder lifecycleHolderParam) {
            // The activity provider must come first, because the request-result delegate and rating dialog
            // providers below capture it. The lifecycle provider likewise has to precede the
            // dialog manager.
            this.activityProvider = DoubleCheck.provider((Provider) AppCompatActivityFactory.create(lifecycleHolderParam));
            this.requestResultDelegateProvider = DoubleCheck.provider((Provider) RequestResultDelegate_Factory.create(activityProvider));
            this.lifecycleProvider = DoubleCheck.provider((Provider) LifecycleFactory.create(lifecycleHolderParam));
            this.dialogManagerProvider = DoubleCheck.provider((Provider) DialogManager_Factory.create(lifecycleProvider));
            // The rating dialog mixes activity-scoped providers with the app-wide
            // AppRaterController and IntentHelper. It is cached once per activity component.
            this.appRaterDialogProvider = DoubleCheck.provider((Provider) AppRaterDialogFactory.create(activityProvider, appRaterControllerProvider, dialogManagerProvider, intentHelperProvider));
        }

        /**
         * Not scoped: each call builds a new presenter. The activity, RequestResultDelegate and
         * singletons it receives are the same objects on every call within this component.
         */
        @Override
        public AlarmsListPresenter alarmsListPresenter() {
            return new AlarmsListPresenter(activityProvider.get(), alarmsManagerProvider.get(), clockProvider.get(), preferencesProvider.get(), alarmDefaultsProvider.get(), schedulersProvider.get(), platformHelperProvider.get(), intentHelperProvider.get(), requestResultDelegateProvider.get(), eventBusHelperProvider.get(), appRaterControllerProvider.get());
        }

        /**
         * Also builds a new presenter on each call, and each presenter gets its own
         * FlashlightController from newFlashlightController.
         */
        @Override
        public AlarmPresenter alarmPresenter() {
            return new AlarmPresenter(activityProvider.get(), alarmStateHolderProvider.get(), alarmControllerProvider.get(), lifecycleProvider.get(), clockProvider.get(), schedulersProvider.get(), platformHelperProvider.get(), appRaterControllerProvider.get(), newFlashlightController());
        }

        /**
         * Returns the cached delegate, which is the same object that AlarmsListPresenter and
         * AlarmEditorView receive within this component.
         */
        @Override
        public RequestResultDelegate requestResultDelegate() {
            return requestResultDelegateProvider.get();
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
            injectSettingsFragment(instance);
        }

        /**
         * Returns a new factory on each call. The factory holds no state, and each of its create
         * calls gives a separate editor component.
         */
        @Override
        public AlarmEditorComponent.Factory alarmEditorComponent() {
            return new AlarmEditorComponentFactory();
        }

        /**
         * Only the AdBannerController is built fresh here. Every other value is a cached instance
         * from this component or from the application graph.
         */
        private AlarmListActivity injectAlarmListActivity(AlarmListActivity instance) {
            AlarmListActivityInjector.injectTimeProvider(instance, clockProvider.get());
            AlarmListActivityInjector.injectDialogsController(instance, dialogManagerProvider.get());
            AlarmListActivityInjector.injectPreferences(instance, preferencesProvider.get());
            AlarmListActivityInjector.injectAlarmStateHolder(instance, alarmStateHolderProvider.get());
            AlarmListActivityInjector.injectAnalyticsHelper(instance, analyticsProvider.get());
            AlarmListActivityInjector.injectAppRaterDialog(instance, appRaterDialogProvider.get());
            AlarmListActivityInjector.injectActivityLauncher(instance, intentHelperProvider.get());
            AlarmListActivityInjector.injectAdController(instance, newAdBannerController());
            return instance;
        }

        private AlarmActivity injectAlarmActivity(AlarmActivity instance) {
            AlarmActivityInjector.injectPreferences(instance, preferencesProvider.get());
            return instance;
        }

        /**
         * The parent activity comes from this component's activity provider, not from the fragment
         * itself. Its DialogManager is the one cached for this component.
         */
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragmentInjector.injectParentActivity(instance, activityProvider.get());
            SettingsFragmentInjector.injectDialogs(instance, dialogManagerProvider.get());
            SettingsFragmentInjector.injectPreferences(instance, preferencesProvider.get());
            SettingsFragmentInjector.injectSchedulers(instance, schedulersProvider.get());
            SettingsFragmentInjector.injectPlatformHelper(instance, platformHelperProvider.get());
            SettingsFragmentInjector.injectActivityLauncher(instance, intentHelperProvider.get());
            return instance;
        }

        /**
         * Holds only the toolbar. All other dependencies are read from the enclosing activity and
         * application components, so no new cached objects live at this level.
         */
        private final class AlarmEditorComponentImpl implements AlarmEditorComponent {
            private final Toolbar toolbar;

            private AlarmEditorComponentImpl(Toolbar toolbarParam) {
                this.toolbar = toolbarParam;
            }

            @Override
            public AlarmMediaPresenter getAlarmMediaPresenter() {
                // Builds a new presenter on each call. It takes its context straight from the
                // module rather than from the context provider.
                return new AlarmMediaPresenter(ContextFactory.provideContext(appModule), alarmsManagerProvider.get(), schedulersProvider.get(), eventBusHelperProvider.get(), analyticsProvider.get(), appRaterControllerProvider.get());
            }

            @Override
            public SnoozedAlarmPresenter getSnoozedAlarmPresenter() {
                // Builds a new presenter on each call from three app-wide singletons.
                return new SnoozedAlarmPresenter(alarmsManagerProvider.get(), schedulersProvider.get(), clockProvider.get());
            }

            @Override
            public AudioPlayer getMediaPlayerController() {
                // Each call yields a separate AudioPlayer, so two callers never share one player.
                return newAudioPlayer();
            }

            @Override
            public void injectActivity(AlarmEditorActivity instance) {
                injectAlarmEditorActivity(instance);
            }

            @Override
            public void injectAlarmPanel(AlarmEditorView instance) {
                injectAlarmEditorView(instance);
            }

            @Override
            public void injectSnoozedPanel(SnoozedAlarmEditorView instance) {
                injectSnoozedAlarmEditorView(instance);
            }

            /**
             * All four values are app-wide singletons. Nothing from the activity component is set
             * on the editor activity here.
             */
            private AlarmEditorActivity injectAlarmEditorActivity(AlarmEditorActivity instance) {
                AlarmEditorActivityInjector.injectAlarmsManager(instance, alarmsManagerProvider.get());
                AlarmEditorActivityInjector.injectAlarmHelper(instance, alarmDefaultsProvider.get());
                AlarmEditorActivityInjector.injectTimeProvider(instance, clockProvider.get());
                AlarmEditorActivityInjector.injectSchedulers(instance, schedulersProvider.get());
                return instance;
            }

            /**
             * The base-class members, activity and analytics, are set before the editor-specific
             * ones. The toolbar is the one passed to AlarmEditorComponentFactory.create, so views
             * injected through the same editor component share it.
             */
            private AlarmEditorView injectAlarmEditorView(AlarmEditorView instance) {
                BaseMvpView_MembersInjector.injectActivity(instance, activityProvider.get());
                BaseMvpView_MembersInjector.injectAnalyticsHelper(instance, analyticsProvider.get());
                AlarmEditorViewInjector.injectToolbar(instance, toolbar);
                AlarmEditorViewInjector.injectDialogsController(instance, dialogManagerProvider.get());
                AlarmEditorViewInjector.injectAlarmHelper(instance, alarmDefaultsProvider.get());
                AlarmEditorViewInjector.injectScreenUiDelegate(instance, requestResultDelegateProvider.get());
                AlarmEditorViewInjector.injectLifecycle(instance, lifecycleProvider.get());
                AlarmEditorViewInjector.injectPlatformHelper(instance, platformHelperProvider.get());
                AlarmEditorViewInjector.injectAdController(instance, newAdBannerController());
                return instance;
            }

            /**
             * Gets the same base members as the alarm panel, plus a Clock and its own new
             * AdBannerController, so the two panels never share a banner controller.
             */
            private SnoozedAlarmEditorView injectSnoozedAlarmEditorView(SnoozedAlarmEditorView instance) {
                BaseMvpView_MembersInjector.injectActivity(instance, activityProvider.get());
                BaseMvpView_MembersInjector.injectAnalyticsHelper(instance, analyticsProvider.get());
                SnoozedAlarmEditorViewInjector.injectTimeProvider(instance, clockProvider.get());
                SnoozedAlarmEditorViewInjector.injectAdController(instance, newAdBannerController());
                return instance;
            }
        }

        private final class AlarmEditorComponentFactory implements AlarmEditorComponent.Factory {
            @Override
            public AlarmEditorComponent create(Toolbar toolbar) {
                // A null toolbar is rejected here with a NullPointerException, before any editor
                // component can store it.
                Preconditions.checkNotNull(toolbar);
                return new AlarmEditorComponentImpl(toolbar);
            }
        }
    }
}
