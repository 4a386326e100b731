/*
 * Builds NavidromeDownloadedViewModel for Dagger: each get() asks the stored provider for a
 * SessionPreferences and hands it to the constructor through newInstance.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeDownloadedViewModel_Factory implements Factory<NavidromeDownloadedViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeDownloadedViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeDownloadedViewModel get() {
    // Nothing is cached here, so every call builds a new view model.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeDownloadedViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeDownloadedViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Direct construction path for callers that already hold a SessionPreferences, skipping the
   * provider.
   */
  public static NavidromeDownloadedViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeDownloadedViewModel(sessionPreferences);
  }
}
