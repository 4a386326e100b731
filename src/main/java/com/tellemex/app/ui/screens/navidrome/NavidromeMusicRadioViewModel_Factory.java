/*
 * Builds a NavidromeMusicRadioViewModel for Dagger from two Providers, one for the repository and
 * one for the player controller. create() only stores them. Each get() resolves both and passes
 * them to newInstance(), which calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.playback.navidrome.NavidromePlayerController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeMusicRadioViewModel_Factory implements Factory<NavidromeMusicRadioViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<NavidromePlayerController> playerControllerProvider;

  private NavidromeMusicRadioViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<NavidromePlayerController> playerControllerProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.playerControllerProvider = playerControllerProvider;
  }

  @Override
  public NavidromeMusicRadioViewModel get() {
    // The repository is fetched before the player controller, which matches the constructor's
    // parameter order.
    return newInstance(navidromeRepositoryProvider.get(), playerControllerProvider.get());
  }

  public static NavidromeMusicRadioViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<NavidromePlayerController> playerControllerProvider) {
    return new NavidromeMusicRadioViewModel_Factory(navidromeRepositoryProvider, playerControllerProvider);
  }

  /**
   * Code outside Dagger can call this to build the view model with its own dependencies.
   */
  public static NavidromeMusicRadioViewModel newInstance(NavidromeRepository navidromeRepository,
      NavidromePlayerController playerController) {
    return new NavidromeMusicRadioViewModel(navidromeRepository, playerController);
  }
}
