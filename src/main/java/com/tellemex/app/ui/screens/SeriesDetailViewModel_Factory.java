/*
 * Constructs SeriesDetailViewModel objects from six providers: a SavedStateHandle, the session
 * repository and preferences, a download manager, a playback controller and a progress
 * coordinator. create wraps the six providers, and get() resolves all of them on every call before
 * passing them to newInstance, which runs the constructor. Because of the SavedStateHandle, each
 * view model receives whatever handle its provider returns at that moment. The factory holds no
 * other state, so every get() yields a fresh view model.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  /**
   * Final provider fields, resolved again on each get(); none is called during construction.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  /**
   * Private, so the only path to these assignments runs through create.
   */
  private SeriesDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    // Arguments are evaluated left to right. For example, a failure in the BookDownloadManager
    // provider, the fourth, means the playback and coordinator providers are never called and no
    // view model is built.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  /**
   * Parameter order here, in the constructor and in newInstance must agree, because each provider
   * is stored in the field at the same position.
   */
  public static SeriesDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new SeriesDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, sessionPreferencesProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  /**
   * Skips provider resolution: the six ready dependencies go to the constructor unchanged.
   */
  public static SeriesDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      BookDownloadManager bookDownloadManager, PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new SeriesDetailViewModel(savedStateHandle, sessionRepository, sessionPreferences, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
