/*
 * Implements Dagger's Factory so a graph can ask for an AppRaterController. get delegates to
 * build, which pulls one value from each of three providers and passes them to the controller's
 * constructor. The providers are only stored when the factory is made, so no dependency is fetched
 * until get runs.
 */
package com.dravator.wakeuplight.ui.rating;

import com.dravator.wakeuplight.helpers.Analytics;
import com.dravator.wakeuplight.helpers.Preferences;
import com.dravator.wakeuplight.util.Clock;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds an AppRaterController from Preferences, Clock and Analytics supplied through Dagger
 * providers.
 */
public final class AppRaterControllerFactory implements Factory<AppRaterController> {
  private final Provider<Preferences> helperProvider;

  /**
   * Yields the Clock that goes second into the controller's constructor.
   */
  private final Provider<Clock> settingsProvider;

  private final Provider<Analytics> analyticsProvider;

  public AppRaterControllerFactory(Provider<Preferences> helperProvider,
      Provider<Clock> settingsProvider, Provider<Analytics> analyticsProvider) {
    this.helperProvider = helperProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AppRaterController get() {
    return build();
  }

  /**
   * Every call asks each provider again, so a new controller is built per call unless a provider
   * returns a shared instance.
   */
  public AppRaterController build() {
    // Java evaluates the arguments left to right, so the Preferences, Clock and Analytics
    // providers run in that order; an exception from any of them propagates and no controller is
    // built.
    return new AppRaterController(
        helperProvider.get(), settingsProvider.get(), analyticsProvider.get());
  }

  /**
   * Same as calling the constructor, offered as a static entry point.
   */
  public static AppRaterControllerFactory create(Provider<Preferences> helperProvider,
      Provider<Clock> settingsProvider, Provider<Analytics> analyticsProvider) {
    return new AppRaterControllerFactory(helperProvider, settingsProvider, analyticsProvider);
  }
}
