/*
 * Builds GenresBrowseViewModel objects for Dagger: create wraps a SessionRepository provider, and
 * each get asks it for a repository and hands that to newInstance, which calls the constructor.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenresBrowseViewModel_Factory implements Factory<GenresBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private GenresBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public GenresBrowseViewModel get() {
    // Each call makes a new view model; whether they share one repository depends on the
    // provider's scope.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static GenresBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new GenresBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  public static GenresBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new GenresBrowseViewModel(sessionRepository);
  }
}
