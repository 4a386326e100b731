/*
 * Builds NavidromeAlbumDetailViewModel instances for Dagger. create() stores one provider per
 * constructor argument. Each get() reads a value from every provider and passes them to
 * newInstance, which calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeAlbumDetailViewModel_Factory implements Factory<NavidromeAlbumDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromeAlbumDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromeAlbumDetailViewModel get() {
    // Providers are read once per call, in constructor-argument order. Each call builds a new view
    // model, even if the providers return shared objects.
    return newInstance(savedStateHandleProvider.get(), navidromeRepositoryProvider.get());
  }

  public static NavidromeAlbumDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromeAlbumDetailViewModel_Factory(savedStateHandleProvider, navidromeRepositoryProvider);
  }

  /**
   * Static, so a caller that already holds both dependencies can build the view model without any
   * provider.
   */
  public static NavidromeAlbumDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      NavidromeRepository navidromeRepository) {
    return new NavidromeAlbumDetailViewModel(savedStateHandle, navidromeRepository);
  }
}
