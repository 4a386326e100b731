/*
 * Builds AppAppearanceViewModel instances from one SessionPreferences provider. create wraps the
 * provider, and each get reads it once and passes the value to newInstance, which calls the
 * constructor.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppAppearanceViewModel_Factory implements Factory<AppAppearanceViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private AppAppearanceViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public AppAppearanceViewModel get() {
    // Reads the provider on each call, so every get produces a new view model.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static AppAppearanceViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new AppAppearanceViewModel_Factory(sessionPreferencesProvider);
  }

  public static AppAppearanceViewModel newInstance(SessionPreferences sessionPreferences) {
    return new AppAppearanceViewModel(sessionPreferences);
  }
}
