// Stand-in for AppMetrica's YandexMetrica (not served by any registry): nothing is sent
// anywhere. It keeps the activation (config and whether activated) and records reported
// events by logging them with Timber; events reported before activate are logged as a
// warning and dropped.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import timber.log.Timber;

public final class YandexMetrica {

    private static volatile YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig configuration) {
        config = configuration;
        boolean hasKey = configuration.apiKey != null && !configuration.apiKey.isEmpty();
        Timber.i("AppMetrica activated (API key set: %b)", hasKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        if (config == null) {
            Timber.w("AppMetrica not activated, ignoring activity auto-tracking");
            return;
        }
        Timber.d("AppMetrica activity auto-tracking enabled for %s", application);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Timber.w("AppMetrica not activated, dropping event %s %s", eventName, attributes);
            return;
        }
        Timber.i("AppMetrica event: %s %s", eventName, attributes);
    }
}
