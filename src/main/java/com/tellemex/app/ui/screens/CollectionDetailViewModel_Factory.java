/*
 * Builds CollectionDetailViewModel for Dagger from five providers: saved-state handle, repository,
 * preferences, playback controller and progress coordinator. create stores them. get resolves each
 * one per call and hands the results to newInstance, which calls the constructor. The providers
 * are the only state held, and newInstance works without any providers at all.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CollectionDetailViewModel_Factory implements Factory<CollectionDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * Private: instances are made only through create, which does not check its arguments.
   */
  private CollectionDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public CollectionDetailViewModel get() {
    // Each call queries all five providers again, in constructor order, and builds a new view
    // model. If one provider throws, the remaining providers are not queried.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  public static CollectionDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    // Only stores the providers; nothing is resolved until get runs.
    return new CollectionDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, sessionPreferencesProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  public static CollectionDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    // Arguments must follow the constructor order: handle, repository, preferences, controller,
    // coordinator. Reordering them must be matched on both sides.
    return new CollectionDetailViewModel(savedStateHandle, sessionRepository, sessionPreferences, playbackController, bookProgressActionCoordinator);
  }
}
