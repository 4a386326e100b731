/*
 * Builds NavidromeFavoriteSongsViewModel for Dagger: each get() takes a SessionPreferences from
 * the stored provider and passes it to the constructor through newInstance.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeFavoriteSongsViewModel_Factory implements Factory<NavidromeFavoriteSongsViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeFavoriteSongsViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeFavoriteSongsViewModel get() {
    // Nothing is cached here, so every call builds a new view model.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeFavoriteSongsViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeFavoriteSongsViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Direct construction path for callers that already hold a SessionPreferences, skipping the
   * provider.
   */
  public static NavidromeFavoriteSongsViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeFavoriteSongsViewModel(sessionPreferences);
  }
}
