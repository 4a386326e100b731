/*
 * Supplies a DetailCacheDao to Dagger's object graph: each get call pulls an AppDatabase from the
 * held provider and passes it to the provideDetailCacheDao method on the DatabaseModule INSTANCE.
 */
package com.tellemex.app.core.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideDetailCacheDaoFactory implements Factory<DetailCacheDao> {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvideDetailCacheDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DetailCacheDao get() {
    return provideDetailCacheDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideDetailCacheDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideDetailCacheDaoFactory(databaseProvider);
  }

  public static DetailCacheDao provideDetailCacheDao(AppDatabase database) {
    // Throws if the module method returns null, so a caller of get or of this static method never
    // receives a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDetailCacheDao(database));
  }
}
