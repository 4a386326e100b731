/*
 * Builds LibraryPickerViewModel instances for Dagger from a SessionRepository provider: create()
 * wraps the provider, and each get() pulls a repository from it and passes it to the static
 * newInstance, which calls the constructor.
 */
package com.tellemex.app.ui.screens.auth;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibraryPickerViewModel_Factory implements Factory<LibraryPickerViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private LibraryPickerViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LibraryPickerViewModel get() {
    // Because the provider is queried on every get(), each call produces a fresh view model
    // instead of reusing an earlier one.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static LibraryPickerViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LibraryPickerViewModel_Factory(sessionRepositoryProvider);
  }

  public static LibraryPickerViewModel newInstance(SessionRepository sessionRepository) {
    return new LibraryPickerViewModel(sessionRepository);
  }
}
