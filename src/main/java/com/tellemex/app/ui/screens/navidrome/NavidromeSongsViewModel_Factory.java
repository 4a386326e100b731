/*
 * Dagger factory that builds NavidromeSongsViewModel: create stores providers for the repository
 * and the session preferences, and each get call resolves both providers and passes the values to
 * newInstance, which calls the constructor. Sharing of those dependencies between view models
 * depends on how the providers are scoped.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavidromeSongsViewModel_Factory implements Factory<NavidromeSongsViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromeSongsViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  // Returns a new view model on every call; the providers are read in constructor order,
  // repository first.
  @Override
  public NavidromeSongsViewModel get() {
    return newInstance(navidromeRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static NavidromeSongsViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeSongsViewModel_Factory(navidromeRepositoryProvider, sessionPreferencesProvider);
  }

  // Static entry that bypasses providers, for callers that already hold both dependencies.
  public static NavidromeSongsViewModel newInstance(NavidromeRepository navidromeRepository,
      SessionPreferences sessionPreferences) {
    return new NavidromeSongsViewModel(navidromeRepository, sessionPreferences);
  }
}
