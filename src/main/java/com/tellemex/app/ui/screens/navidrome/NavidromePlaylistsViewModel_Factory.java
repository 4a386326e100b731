/*
 * Dagger factory that builds NavidromePlaylistsViewModel: create stores providers for the
 * repository and the session preferences, and each get call pulls one value from each provider and
 * passes both to newInstance, which calls the constructor. Whether those dependencies are shared
 * across view models depends on the providers' own scoping.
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
public final class NavidromePlaylistsViewModel_Factory implements Factory<NavidromePlaylistsViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromePlaylistsViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  // Returns a new view model on every call; the providers are read in constructor order,
  // repository first.
  @Override
  public NavidromePlaylistsViewModel get() {
    return newInstance(navidromeRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static NavidromePlaylistsViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromePlaylistsViewModel_Factory(navidromeRepositoryProvider, sessionPreferencesProvider);
  }

  // Static entry that bypasses providers, for callers that already hold both dependencies.
  public static NavidromePlaylistsViewModel newInstance(NavidromeRepository navidromeRepository,
      SessionPreferences sessionPreferences) {
    return new NavidromePlaylistsViewModel(navidromeRepository, sessionPreferences);
  }
}
