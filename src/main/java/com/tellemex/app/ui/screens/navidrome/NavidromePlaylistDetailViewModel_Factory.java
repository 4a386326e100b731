/*
 * Builds a NavidromePlaylistDetailViewModel for Dagger from two Providers: one gives a
 * SavedStateHandle and one gives the repository. create() only stores the providers. Each get()
 * resolves both and passes them to newInstance(), which calls the constructor directly.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromePlaylistDetailViewModel_Factory implements Factory<NavidromePlaylistDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private NavidromePlaylistDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
  }

  @Override
  public NavidromePlaylistDetailViewModel get() {
    // The SavedStateHandle is fetched first, which matches the constructor's parameter order.
    return newInstance(savedStateHandleProvider.get(), navidromeRepositoryProvider.get());
  }

  public static NavidromePlaylistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider) {
    return new NavidromePlaylistDetailViewModel_Factory(savedStateHandleProvider, navidromeRepositoryProvider);
  }

  /**
   * Code outside Dagger can call this with its own SavedStateHandle and repository.
   */
  public static NavidromePlaylistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      NavidromeRepository navidromeRepository) {
    return new NavidromePlaylistDetailViewModel(savedStateHandle, navidromeRepository);
  }
}
