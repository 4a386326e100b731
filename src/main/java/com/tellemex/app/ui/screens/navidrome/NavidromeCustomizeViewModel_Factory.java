/*
 * Builds NavidromeCustomizeViewModel for Dagger from a SessionPreferences provider. create()
 * stores the provider, and each get() reads it once and forwards the value to newInstance, which
 * calls the constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeCustomizeViewModel_Factory implements Factory<NavidromeCustomizeViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeCustomizeViewModel_Factory(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeCustomizeViewModel get() {
    // Constructs a new view model on each call.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeCustomizeViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeCustomizeViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Static entry point for callers that already hold SessionPreferences and so need no provider.
   */
  public static NavidromeCustomizeViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeCustomizeViewModel(sessionPreferences);
  }
}
