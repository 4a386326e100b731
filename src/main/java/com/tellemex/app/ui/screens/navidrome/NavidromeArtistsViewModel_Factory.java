/*
 * Builds NavidromeArtistsViewModel for Dagger from one SessionPreferences provider. create()
 * stores the provider, and get() reads it once per call before calling newInstance.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeArtistsViewModel_Factory implements Factory<NavidromeArtistsViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeArtistsViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeArtistsViewModel get() {
    // Every call constructs a separate view model.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeArtistsViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeArtistsViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Static, so it needs no factory instance, only a ready SessionPreferences.
   */
  public static NavidromeArtistsViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeArtistsViewModel(sessionPreferences);
  }
}
