/*
 * Builds NarratorDetailViewModel instances for Dagger from five providers, the first of which
 * supplies a SavedStateHandle. create() only stores the providers. Each get() resolves all five in
 * constructor order and passes them to newInstance, which invokes the constructor. Because the
 * handle is resolved per call, each view model receives whatever handle the provider yields at
 * that moment.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.playback.controller.PlaybackController;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NarratorDetailViewModel_Factory implements Factory<NarratorDetailViewModel> {
  // This provider supplies the saved state handle. Like the other provider fields, it is final and
  // assigned once by the private constructor.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<BookDownloadManager> bookDownloadManagerProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider;

  // This constructor is private, so factories come only through create().
  private NarratorDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.bookDownloadManagerProvider = bookDownloadManagerProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.bookProgressActionCoordinatorProvider = bookProgressActionCoordinatorProvider;
  }

  @Override
  public NarratorDetailViewModel get() {
    // Each call performs five fresh provider lookups, one per constructor argument, in the
    // constructor's parameter order.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), bookDownloadManagerProvider.get(), playbackControllerProvider.get(), bookProgressActionCoordinatorProvider.get());
  }

  // Static entry point whose parameter order must stay aligned with the constructor and with
  // newInstance.
  public static NarratorDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<BookDownloadManager> bookDownloadManagerProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<BookProgressActionCoordinator> bookProgressActionCoordinatorProvider) {
    return new NarratorDetailViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, bookDownloadManagerProvider, playbackControllerProvider, bookProgressActionCoordinatorProvider);
  }

  // Constructs directly from the supplied dependencies, skipping the providers. It adds no checks
  // of its own.
  public static NarratorDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, BookDownloadManager bookDownloadManager,
      PlaybackController playbackController,
      BookProgressActionCoordinator bookProgressActionCoordinator) {
    return new NarratorDetailViewModel(savedStateHandle, sessionRepository, bookDownloadManager, playbackController, bookProgressActionCoordinator);
  }
}
