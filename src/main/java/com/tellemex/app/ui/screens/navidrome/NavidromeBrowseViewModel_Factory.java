/*
 * Builds NavidromeBrowseViewModel for Dagger from a NavidromeRepository provider. create() stores
 * the provider, and each get() reads it once and passes the repository to newInstance, which calls
 * the constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeBrowseViewModel_Factory implements Factory<NavidromeBrowseViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromeBrowseViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromeBrowseViewModel get() {
    // A fresh view model results from every call.
    return newInstance(navidromeRepositoryProvider.get());
  }

  public static NavidromeBrowseViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromeBrowseViewModel_Factory(navidromeRepositoryProvider);
  }

  /**
   * Static, so a repository already in hand is enough to build the view model without a provider.
   */
  public static NavidromeBrowseViewModel newInstance(NavidromeRepository navidromeRepository) {
    return new NavidromeBrowseViewModel(navidromeRepository);
  }
}
