/*
 * Builds a NavidromeLoginViewModel for Dagger from a single repository Provider. create() stores
 * the provider. Each get() asks it for a repository and hands that to newInstance(), which calls
 * the constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeLoginViewModel_Factory implements Factory<NavidromeLoginViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromeLoginViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromeLoginViewModel get() {
    return newInstance(navidromeRepositoryProvider.get());
  }

  public static NavidromeLoginViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromeLoginViewModel_Factory(navidromeRepositoryProvider);
  }

  /**
   * Code outside Dagger can also call this to build the view model with a repository it supplies.
   */
  public static NavidromeLoginViewModel newInstance(NavidromeRepository navidromeRepository) {
    return new NavidromeLoginViewModel(navidromeRepository);
  }
}
