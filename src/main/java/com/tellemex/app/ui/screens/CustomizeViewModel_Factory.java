/*
 * Builds CustomizeViewModel objects for Dagger: create wraps a SessionPreferences provider, and
 * each get asks it for preferences and hands them to newInstance, which calls the constructor.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomizeViewModel_Factory implements Factory<CustomizeViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private CustomizeViewModel_Factory(Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public CustomizeViewModel get() {
    // Each call makes a new view model; whether they share one preferences object depends on the
    // provider's scope.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static CustomizeViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new CustomizeViewModel_Factory(sessionPreferencesProvider);
  }

  public static CustomizeViewModel newInstance(SessionPreferences sessionPreferences) {
    return new CustomizeViewModel(sessionPreferences);
  }
}
