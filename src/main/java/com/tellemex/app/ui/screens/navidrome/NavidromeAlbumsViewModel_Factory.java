/*
 * Builds NavidromeAlbumsViewModel for Dagger from a single SessionPreferences provider. create()
 * stores the provider, and each get() reads it once and hands the value to newInstance, which
 * calls the constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeAlbumsViewModel_Factory implements Factory<NavidromeAlbumsViewModel> {
  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeAlbumsViewModel_Factory(Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeAlbumsViewModel get() {
    // A new view model is constructed on every call.
    return newInstance(sessionPreferencesProvider.get());
  }

  public static NavidromeAlbumsViewModel_Factory create(
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeAlbumsViewModel_Factory(sessionPreferencesProvider);
  }

  /**
   * Usable directly when a SessionPreferences instance is already at hand.
   */
  public static NavidromeAlbumsViewModel newInstance(SessionPreferences sessionPreferences) {
    return new NavidromeAlbumsViewModel(sessionPreferences);
  }
}
