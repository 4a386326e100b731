/*
 * Dagger factory that turns an AppDatabase provider into LibraryDao instances through
 * DatabaseModule.provideLibraryDao. The private constructor makes create() the only way to build
 * one. The static provideLibraryDao lets a caller that already holds a database skip the provider
 * entirely.
 */
package com.tellemex.app.core.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LibraryDao from AppDatabase, fetching the database anew on each get(). No caching
 * happens here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideLibraryDaoFactory implements Factory<LibraryDao> {
  // Queried on every get(), so the scoping of this provider decides whether the DAO always comes
  // from the same database.
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideLibraryDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LibraryDao get() {
    return provideLibraryDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideLibraryDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideLibraryDaoFactory(databaseProvider);
  }

  // Fails with NullPointerException if the module returns null.
  public static LibraryDao provideLibraryDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLibraryDao(database));
  }
}
