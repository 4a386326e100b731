/*
 * Builds NavidromeDownloadManager objects from three providers: the app Context,
 * SessionPreferences and a NavidromeDownloadStorage. create() keeps the providers, and get()
 * resolves each of them once per call before handing the results to newInstance(), which calls the
 * constructor. Unlike BookDownloadManager, this manager takes no SessionRepository.
 */
package com.tellemex.app.downloads.navidrome;

import android.content.Context;

import com.tellemex.app.core.datastore.SessionPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavidromeDownloadManager_Factory implements Factory<NavidromeDownloadManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<SessionPreferences> sessionPreferencesProvider;

  /**
   * Holds the Navidrome-specific storage type, not the DownloadStorage used by the book downloads.
   */
  private final Provider<NavidromeDownloadStorage> downloadStorageProvider;

  private NavidromeDownloadManager_Factory(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadStorage> downloadStorageProvider) {
    this.appContextProvider = appContextProvider;
    this.sessionPreferencesProvider = sessionPreferencesProvider;
    this.downloadStorageProvider = downloadStorageProvider;
  }

  @Override
  public NavidromeDownloadManager get() {
    // Each call asks every provider again, so any sharing of the three dependencies comes from
    // their bindings.
    return newInstance(appContextProvider.get(), sessionPreferencesProvider.get(), downloadStorageProvider.get());
  }

  public static NavidromeDownloadManager_Factory create(Provider<Context> appContextProvider,
      Provider<SessionPreferences> sessionPreferencesProvider,
      Provider<NavidromeDownloadStorage> downloadStorageProvider) {
    return new NavidromeDownloadManager_Factory(appContextProvider, sessionPreferencesProvider, downloadStorageProvider);
  }

  public static NavidromeDownloadManager newInstance(Context appContext,
      SessionPreferences sessionPreferences, NavidromeDownloadStorage downloadStorage) {
    return new NavidromeDownloadManager(appContext, sessionPreferences, downloadStorage);
  }
}
