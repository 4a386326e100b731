/*
 * Builds BookDownloadManager objects for the dependency graph from four providers: the app
 * Context, a SessionRepository, SessionPreferences and a DownloadStorage. create() stores the
 * providers. Each get() call then pulls one value from every provider, in constructor order, and
 * passes them to newInstance(), which calls the constructor directly. Code that already holds all
 * four dependencies can call newInstance() without a factory.
 */
package com.tellemex.app.downloads.manager;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.downloads.storage.DownloadStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BookDownloadManager_Factory implements Factory<BookDownloadManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  private final Provider<DownloadStorage> downloadStorageProvider;

  /**
   * Private, so a factory can only be made through create().
   */
  private BookDownloadManager_Factory(Provider<Context> appContextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<DownloadStorage> downloadStorageProvider) {
    this.appContextProvider = appContextProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.downloadStorageProvider = downloadStorageProvider;
  }

  @Override
  public BookDownloadManager get() {
    // Every call asks all four providers again. Whether the manager receives shared or fresh
    // dependencies therefore depends on how those providers are bound, not on this class.
    return newInstance(appContextProvider.get(), sessionRepositoryProvider.get(), sessionPreferencesProvider.get(), downloadStorageProvider.get());
  }

  public static BookDownloadManager_Factory create(Provider<Context> appContextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<DownloadStorage> downloadStorageProvider) {
    return new BookDownloadManager_Factory(appContextProvider, sessionRepositoryProvider, sessionPreferencesProvider, downloadStorageProvider);
  }

  /**
   * The argument order must stay in step with the BookDownloadManager constructor. Reordering
   * parameters of the same type would still compile but wire the wrong values.
   */
  public static BookDownloadManager newInstance(Context appContext,
      SessionRepository sessionRepository, SessionPreferences sessionPreferences,
      DownloadStorage downloadStorage) {
    return new BookDownloadManager(appContext, sessionRepository, sessionPreferences, downloadStorage);
  }
}
