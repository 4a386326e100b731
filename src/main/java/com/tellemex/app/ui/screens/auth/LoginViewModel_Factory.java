/*
 * Builds LoginViewModel instances for Dagger from two providers, one for a SavedStateHandle and
 * one for a SessionRepository; create() stores both, and each get() pulls one value from each and
 * hands them to the static newInstance, which calls the constructor.
 */
package com.tellemex.app.ui.screens.auth;

import androidx.lifecycle.SavedStateHandle;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private LoginViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments follow constructor order, handle first and repository second; both providers are
    // called on every get(), so each call makes a new view model.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new LoginViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider);
  }

  public static LoginViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository) {
    return new LoginViewModel(savedStateHandle, sessionRepository);
  }
}
