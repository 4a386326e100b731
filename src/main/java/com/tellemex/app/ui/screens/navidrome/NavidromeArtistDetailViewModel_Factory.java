/*
 * Builds NavidromeArtistDetailViewModel for Dagger from three providers: the saved state handle,
 * the repository and the session preferences. create() only stores them. Each get() reads every
 * provider once, in constructor order, and passes the values to newInstance, which invokes the
 * constructor.
 */
package com.tellemex.app.ui.screens.navidrome;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.NavidromeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeArtistDetailViewModel_Factory implements Factory<NavidromeArtistDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<NavidromeRepository> navidromeRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  /**
   * Private, so instances come only from create().
   */
  private NavidromeArtistDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.navidromeRepositoryProvider = navidromeRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public NavidromeArtistDetailViewModel get() {
    // Each call yields a new view model. Whether its dependencies are shared between calls depends
    // on what the providers return.
    return newInstance(savedStateHandleProvider.get(), navidromeRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static NavidromeArtistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<NavidromeRepository> navidromeRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new NavidromeArtistDetailViewModel_Factory(savedStateHandleProvider, navidromeRepositoryProvider, sessionPreferencesProvider);
  }

  /**
   * Lets a caller that holds all three dependencies build the view model without providers.
   */
  public static NavidromeArtistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      NavidromeRepository navidromeRepository, SessionPreferences sessionPreferences) {
    return new NavidromeArtistDetailViewModel(savedStateHandle, navidromeRepository, sessionPreferences);
  }
}
