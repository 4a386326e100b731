/*
 * Creates SessionPreferences objects for Dagger, each backed by the preferences DataStore taken
 * from the single provider this factory holds.
 */
package com.tellemex.app.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SessionPreferences_Factory implements Factory<SessionPreferences> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private SessionPreferences_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SessionPreferences get() {
    // The DataStore is resolved on each get call rather than in the constructor, so building the
    // factory does not force the DataStore to exist yet.
    return newInstance(dataStoreProvider.get());
  }

  public static SessionPreferences_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SessionPreferences_Factory(dataStoreProvider);
  }

  // Static entry point that skips the provider and builds the object from a DataStore already in
  // hand; get delegates here after resolving the provider.
  public static SessionPreferences newInstance(DataStore<Preferences> dataStore) {
    return new SessionPreferences(dataStore);
  }
}
