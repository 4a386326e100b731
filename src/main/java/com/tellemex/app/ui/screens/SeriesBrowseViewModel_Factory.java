/*
 * Produces SeriesBrowseViewModel instances from a SessionRepository provider and a
 * SessionPreferences provider. create stores both without calling them. Each get() resolves the
 * repository first, then the preferences, and passes them to newInstance, which calls the
 * constructor. A new view model results from every get().
 */
package com.tellemex.app.ui.screens;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeriesBrowseViewModel_Factory implements Factory<SeriesBrowseViewModel> {
  /**
   * The two provider fields are final, so a factory's dependency sources never change after
   * create.
   */
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private SeriesBrowseViewModel_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
  }

  @Override
  public SeriesBrowseViewModel get() {
    // If the repository provider throws, the preferences provider is never asked.
    return newInstance(sessionRepositoryProvider.get(), sessionPreferencesProvider.get());
  }

  public static SeriesBrowseViewModel_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider) {
    return new SeriesBrowseViewModel_Factory(sessionRepositoryProvider, sessionPreferencesProvider);
  }

  /**
   * Lets callers build the view model directly from two already-resolved dependencies.
   */
  public static SeriesBrowseViewModel newInstance(SessionRepository sessionRepository,
      SessionPreferences sessionPreferences) {
    return new SeriesBrowseViewModel(sessionRepository, sessionPreferences);
  }
}
