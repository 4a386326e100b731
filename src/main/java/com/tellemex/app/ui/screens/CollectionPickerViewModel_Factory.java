/*
 * Creates CollectionPickerViewModel for Dagger from one SessionRepository provider. create stores
 * the provider, and get resolves it on every call and passes the result to newInstance.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CollectionPickerViewModel_Factory implements Factory<CollectionPickerViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private CollectionPickerViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public CollectionPickerViewModel get() {
    // A new view model is returned per call; the repository is shared only when its provider is
    // scoped.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static CollectionPickerViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new CollectionPickerViewModel_Factory(sessionRepositoryProvider);
  }

  public static CollectionPickerViewModel newInstance(SessionRepository sessionRepository) {
    return new CollectionPickerViewModel(sessionRepository);
  }
}
