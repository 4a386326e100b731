/*
 * Builds NarratorsBrowseViewModel instances for Dagger. Each get() takes a SessionRepository from
 * the stored provider and passes it to newInstance, so every call constructs a new view model.
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NarratorsBrowseViewModel_Factory implements Factory<NarratorsBrowseViewModel> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private NarratorsBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public NarratorsBrowseViewModel get() {
    // The repository is resolved at call time rather than at construction, so the provider's
    // scoping decides whether view models share one.
    return newInstance(sessionRepositoryProvider.get());
  }

  public static NarratorsBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new NarratorsBrowseViewModel_Factory(sessionRepositoryProvider);
  }

  public static NarratorsBrowseViewModel newInstance(SessionRepository sessionRepository) {
    return new NarratorsBrowseViewModel(sessionRepository);
  }
}
