package com.tellemex.app.core.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies ServerDao from AppDatabase, fetching the database anew on each get(). No caching
 * happens here.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideServerDaoFactory implements Factory<ServerDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideServerDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ServerDao get() {
    return provideServerDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideServerDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideServerDaoFactory(databaseProvider);
  }

  // Fails with NullPointerException if the module returns null.
  public static ServerDao provideServerDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideServerDao(database));
  }
}
