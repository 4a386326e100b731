/*
 * Builds PlaylistDetailViewModel instances for a Dagger graph by holding one Provider per
 * constructor dependency. Each get() call asks all five providers for a value and hands the
 * results to newInstance, which calls the view model constructor. The constructor is private, so
 * outside code obtains a factory only through create. No state is kept beyond the five final
 * providers, so whether two view models share a dependency depends on what those providers return.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  /**
   * Providers are stored instead of instances so that no dependency is resolved while the factory
   * is being built, only when get() runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * Only stores the providers; none of them is called here.
   */
  private PlaylistDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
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
  public PlaylistDetailViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order,
    // starting with the SavedStateHandle. If the second provider throws, the last three are never
    // asked and no view model is built. Nothing is cached, so every call yields a new view model.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  /**
   * Public entry point that stands in for the private constructor, with parameters in the same
   * order.
   */
  public static PlaylistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new PlaylistDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, sessionPreferencesProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  /**
   * Skips the providers entirely: callers pass dependencies they have already resolved, and these
   * reach the constructor unchanged and in the same order.
   */
  public static PlaylistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new PlaylistDetailViewModel(savedStateHandle, sessionRepository, sessionPreferences, playbackController, bookProgressActionCoordinator);
  }
}
