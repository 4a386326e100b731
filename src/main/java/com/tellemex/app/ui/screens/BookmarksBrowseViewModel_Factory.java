/*
 * Creates BookmarksBrowseViewModel for Dagger from a single SessionRepository provider. create
 * stores the provider, and get resolves it on each call before passing it to newInstance.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BookmarksBrowseViewModel_Factory implements Factory<BookmarksBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private BookmarksBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public BookmarksBrowseViewModel get() {
    // A fresh view model is returned per call; the repository is shared only if its provider is
    // scoped.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static BookmarksBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new BookmarksBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  public static BookmarksBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new BookmarksBrowseViewModel(sessionRepository);
  }
}
