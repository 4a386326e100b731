/*
 * Builds StartupViewModel objects from two providers, SessionPreferences and AppUpdateManager.
 * get() resolves both on each call and passes them to newInstance(), which calls the constructor.
 * The HiltModules class in this package places this view model into the view-model map.
 */
package com.tellemex.app.ui;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.update.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StartupViewModel_Factory implements Factory<StartupViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  private StartupViewModel_Factory(Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
  }

  @Override
  public StartupViewModel get() {
    // A new view model is created on every call. Whether the two dependencies are shared between
    // view models is decided by their bindings.
    return newInstance(sessionPreferencesProvider.get(), appUpdateManagerProvider.get());
  }

  public static StartupViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider) {
    return new StartupViewModel_Factory(sessionPreferencesProvider, appUpdateManagerProvider);
  }

  public static StartupViewModel newInstance(SessionPreferences sessionPreferences,
      AppUpdateManager appUpdateManager) {
    return new StartupViewModel(sessionPreferences, appUpdateManager);
  }
}
