/*
 * Sets up the application process: onCreate builds the dependency component, injects the five
 * fields below through it, then sets up time-zone data, media storage, analytics, the next-alarm
 * notification and widget, alarm rescheduling, the image loader, first-launch recording for
 * rating, and ads. The component is kept in a static field so other code can reach it through
 * getComponent. Implementing Configuration.Provider lets WorkManager take its configuration from
 * this class.
 */
package com.dravator.wakeuplight;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dravator.wakeuplight.di.AppComponent;
import com.dravator.wakeuplight.di.AppComponentImpl;
import com.dravator.wakeuplight.di.AppModule;
import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.homewidget.NextAlarmWidgetUpdater;
import com.dravator.wakeuplight.notifications.NextAlarmNotifier;
import com.dravator.wakeuplight.scheduling.AlarmsManager;
import com.dravator.wakeuplight.ui.rating.AppRaterController;
import com.dravator.wakeuplight.util.MediaStorage;

import javax.inject.Inject;

public class App extends MultiDexApplication implements Configuration.Provider {


    @Inject NextAlarmNotifier nextAlarmNotifier;
    @Inject NextAlarmWidgetUpdater widgetUpdater;
    @Inject AppRaterController appRaterController;
    @Inject AlarmsManager alarmsManager;
    @Inject Analytics analytics;

    private static volatile App instance;
    /**
     * Null until onCreate assigns it, so getComponent returns null if it is called earlier in
     * process start-up.
     */
    private static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }

    public App() {
        super();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Component creation and injection must come first, because the injected fields stay null
        // until inject runs and the calls below use them.
        component = createComponent();
        component.inject(this);

        AndroidThreeTen.init(this);

        // Media is stored in a "media" folder under the app's internal files directory.
        MediaStorage.getInstance().init(this, getApplicationContext().getFilesDir().getAbsolutePath() + "/media");
        analytics.setupMetrica();
        nextAlarmNotifier.refresh();
        widgetUpdater.refresh();
        alarmsManager.rescheduleAll();
        initImageLoader();
        appRaterController.recordFirstLaunch();
        MobileAds.initialize(this);
    }

    /**
     * Protected so a subclass can supply a different component.
     */
    protected AppComponent createComponent() {
        return AppComponentImpl
                .builder()
                .appModule(new AppModule(this))
                .build();
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
