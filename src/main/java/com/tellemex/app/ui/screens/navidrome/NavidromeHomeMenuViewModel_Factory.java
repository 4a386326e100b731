/*
 * Builds NavidromeHomeMenuViewModel for Dagger from a NavidromeRepository provider and a
 * SessionPreferences provider; get() resolves both and hands them to newInstance, which calls the
 * constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeHomeMenuViewModel_Factory implements Factory<NavidromeHomeMenuViewModel> {
  /**
   * The held providers are queried on each get(), not when the factory is built.
   */
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  /**
   * Private; instances come only from create().
   */
  private NavidromeHomeMenuViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeHomeMenuViewModel get() {
    // The repository resolves before the preferences, matching the constructor's parameter order,
    // and each call yields a new view model.
    return newInstance(navidromeRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static NavidromeHomeMenuViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeHomeMenuViewModel_Factory(navidromeRepositoryProvider, sessionPreferencesProvider);
  }

  /**
   * Lets callers holding both dependencies construct the view model without providers.
   */
  public static NavidromeHomeMenuViewModel newInstance(NavidromeRepository navidromeRepository,
      SessionPreferences sessionPreferences) {
    return new NavidromeHomeMenuViewModel(navidromeRepository, sessionPreferences);
  }
}
