/*
 * Room database that ties the nine cached entity tables together and exposes three DAOs, and
 * DatabaseModule builds its single instance. Raising the version without migrations wipes the
 * cache, because the builder falls back to destructive migration.
 */
package com.tellemex.app.core.database

import androidx.room.Database
import androidx.room.RoomDatabase

/** The local cache; its schema and DAOs are implemented by the checked-in [AppDatabase_Impl]. */
@Database(
    entities = [
        ServerEntity::class,
        LibraryEntity::class,
        BookSummaryEntity::class,
        BookDetailEntity::class,
        BookChapterEntity::class,
        BookBookmarkEntity::class,
        SeriesSummaryEntity::class,
        SeriesMembershipEntity::class,
        DetailSyncStateEntity::class,
    ],
    version = 3,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun serverDao(): ServerDao

    abstract fun libraryDao(): LibraryDao

    abstract fun detailCacheDao(): DetailCacheDao
}
