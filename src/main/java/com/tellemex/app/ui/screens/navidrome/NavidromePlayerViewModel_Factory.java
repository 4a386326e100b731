/*
 * Builds a NavidromePlayerViewModel for Dagger from three Providers: the player controller, the
 * repository and the session preferences. create() only stores them. Each get() resolves all three
 * and passes them to newInstance(), which calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.playback.navidrome.NavidromePlayerController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromePlayerViewModel_Factory implements Factory<NavidromePlayerViewModel> {
  private final Provider<NavidromePlayerController> playerControllerProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private NavidromePlayerViewModel_Factory(
      Provider<NavidromePlayerController> playerControllerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.playerControllerProvider = playerControllerProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromePlayerViewModel get() {
    // Here the player controller comes first, unlike the other factories, where the repository
    // leads. The order follows this view model's constructor, so reordering the arguments would
    // not compile.
    return newInstance(playerControllerProvider.get(), navidromeRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static NavidromePlayerViewModel_Factory create(
      Provider<NavidromePlayerController> playerControllerProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromePlayerViewModel_Factory(playerControllerProvider, navidromeRepositoryProvider, sessionPreferencesProvider);
  }

  /**
   * Code outside Dagger can call this to build the player view model with dependencies it
   * supplies, in controller, repository, preferences order.
   */
  public static NavidromePlayerViewModel newInstance(NavidromePlayerController playerController,
      NavidromeRepository navidromeRepository, SessionPreferences sessionPreferences) {
    return new NavidromePlayerViewModel(playerController, navidromeRepository, sessionPreferences);
  }
}
