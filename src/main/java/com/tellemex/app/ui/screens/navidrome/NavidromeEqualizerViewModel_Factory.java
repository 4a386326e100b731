/*
 * Builds NavidromeEqualizerViewModel for Dagger: each get() takes a SessionPreferences from the
 * stored provider and passes it to the constructor through newInstance.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeEqualizerViewModel_Factory implements Factory<NavidromeEqualizerViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeEqualizerViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeEqualizerViewModel get() {
    // Nothing is cached here, so every call builds a new view model.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeEqualizerViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeEqualizerViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Direct construction path for callers that already hold a SessionPreferences, skipping the
   * provider.
   */
  public static NavidromeEqualizerViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeEqualizerViewModel(sessionPreferences);
  }
}
