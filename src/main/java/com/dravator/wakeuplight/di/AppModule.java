/*
 * Keeps one application Context and builds every app-wide object from it: the Room database with
 * its migrations, the alarm DAO read from that database, a Gson, a SystemClock, WorkManager and
 * the platform system services. The factory classes call these provide methods. Each call builds
 * or looks up its value at that moment, and whether a result is shared is decided outside this
 * class.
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

import androidx.room.Room;
import androidx.work.WorkManager;

import com.dravator.wakeuplight.database.AlarmDao;
import com.dravator.wakeuplight.database.AppDatabase;
import com.dravator.wakeuplight.database.DatabaseMigrations;
import com.dravator.wakeuplight.util.Clock;
import com.dravator.wakeuplight.util.SystemClock;
import com.google.gson.Gson;

/**
 * Application-wide objects, each handed out through the factory named after its provide method.
 */
public class AppModule {
    /**
     * File name passed to Room. Changing it makes Room open a different database file, so alarms
     * stored under the old name would no longer be read.
     */
    static final String DATABASE_NAME = "wakeuplight.db";

    private final Context context;

    public AppModule(Context context) {
        // Only the application context is kept, so the module never holds on to a short-lived
        // component such as the Activity that created it.
        this.context = context.getApplicationContext();
    }

    Context provideContext() {
        return context;
    }

    Clock provideClock() {
        return new SystemClock();
    }

    AppDatabase provideAppDatabase() {
        // Every call builds a new database object, so whether one is shared depends on how the
        // caller holds it. The migration list lets Room open an older file at the current version
        // instead of throwing.
        return Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
                .addMigrations(DatabaseMigrations.INSTANCE.getALL_MIGRATIONS())
                .build();
    }

    /**
     * The DAO comes from whichever database instance the caller passes in, not from a database
     * held by this module.
     */
    AlarmDao provideAlarmDao(AppDatabase database) {
        return database.alarmDao();
    }

    Gson provideGson() {
        return new Gson();
    }

    WorkManager provideWorkManager() {
        return WorkManager.getInstance(context);
    }

    AlarmManager provideAlarmManager() {
        // Each system-service method casts the result of getSystemService to the type paired with
        // its service constant. A mismatched constant would fail with ClassCastException at the
        // call.
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    AudioManager provideAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    CameraManager provideCameraManager() {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    NotificationManager provideNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    PowerManager providePowerManager() {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    TelephonyManager provideTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    Vibrator provideVibrator() {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
