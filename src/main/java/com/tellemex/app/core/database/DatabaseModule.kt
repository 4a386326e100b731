/*
 * Hilt module in the singleton component that builds one Room database, named tellemex.db, for the
 * whole app and exposes its three DAOs. Because the database is a singleton, every DAO comes from
 * that same instance.
 */
package com.tellemex.app.core.database

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /** Room finds [AppDatabase_Impl] by name; no migrations exist, so an old schema is rebuilt empty. */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "tellemex.db")
            .fallbackToDestructiveMigration(true)
            .build()

    /**
     * Unscoped: Hilt calls this again for each injection, always on the one database.
     */
    @Provides
    fun provideServerDao(database: AppDatabase): ServerDao = database.serverDao()

    @Provides
    fun provideLibraryDao(database: AppDatabase): LibraryDao = database.libraryDao()

    @Provides
    fun provideDetailCacheDao(database: AppDatabase): DetailCacheDao = database.detailCacheDao()
}
