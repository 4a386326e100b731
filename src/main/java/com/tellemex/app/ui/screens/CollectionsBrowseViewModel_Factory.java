/*
 * Builds CollectionsBrowseViewModel objects for Dagger: create wraps a SessionRepository provider,
 * and each get asks it for a repository and hands that to newInstance, which calls the
 * constructor.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CollectionsBrowseViewModel_Factory implements Factory<CollectionsBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private CollectionsBrowseViewModel_Factory(
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public CollectionsBrowseViewModel get() {
    // A new view model is made on every call; whether those view models share one repository
    // depends on the provider's scope.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static CollectionsBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new CollectionsBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  public static CollectionsBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new CollectionsBrowseViewModel(sessionRepository);
  }
}
