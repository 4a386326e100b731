/*
 * Builds a NavidromePlaylistPickerViewModel for Dagger from one repository Provider. create()
 * stores the provider. Each get() asks it for a repository and passes that to newInstance(), which
 * calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromePlaylistPickerViewModel_Factory implements Factory<NavidromePlaylistPickerViewModel> {
  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromePlaylistPickerViewModel_Factory(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromePlaylistPickerViewModel get() {
    // The provider is consulted on every call, so sharing of the repository depends on its
    // scoping.
    return newInstance(navidromeRepositoryProvider.get());
  }

  public static NavidromePlaylistPickerViewModel_Factory create(
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromePlaylistPickerViewModel_Factory(navidromeRepositoryProvider);
  }

  /**
   * Code outside Dagger can call this to build the picker view model with a repository it
   * supplies.
   */
  public static NavidromePlaylistPickerViewModel newInstance(
      NavidromeRepository navidromeRepository) {
    return new NavidromePlaylistPickerViewModel(navidromeRepository);
  }
}
