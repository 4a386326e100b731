/*
 * Builds a NavidromeHomeViewModel for Dagger from three Providers, one for each constructor
 * dependency. create() only stores the providers. Each get() asks them for a repository, session
 * preferences and a network monitor, in that order, and passes the three values to newInstance(),
 * which calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.network.NetworkMonitor;
import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeHomeViewModel_Factory implements Factory<NavidromeHomeViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private NavidromeHomeViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public NavidromeHomeViewModel get() {
    // Every call asks each provider again, so whether two view models share a dependency is up to
    // how that provider is scoped, not up to this factory.
    return newInstance(navidromeRepositoryProvider.get(), sessionPreferencesProvider.get(), networkMonitorProvider.get());
  }

  public static NavidromeHomeViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new NavidromeHomeViewModel_Factory(navidromeRepositoryProvider, sessionPreferencesProvider, networkMonitorProvider);
  }

  /**
   * The argument order must match the view model constructor. Code outside Dagger can call this
   * with its own dependencies to build an instance.
   */
  public static NavidromeHomeViewModel newInstance(NavidromeRepository navidromeRepository,
      SessionPreferences sessionPreferences, NetworkMonitor networkMonitor) {
    return new NavidromeHomeViewModel(navidromeRepository, sessionPreferences, networkMonitor);
  }
}
