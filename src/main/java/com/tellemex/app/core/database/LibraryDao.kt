package com.tellemex.app.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Libraries of each saved server. */
@Dao
interface LibraryDao {
    @Query("SELECT * FROM libraries WHERE serverId = :serverId ORDER BY name COLLATE NOCASE ASC")
    fun observeLibraries(serverId: String): Flow<List<LibraryEntity>>

    @Query("SELECT * FROM libraries WHERE serverId = :serverId ORDER BY name COLLATE NOCASE ASC")
    suspend fun getLibraries(serverId: String): List<LibraryEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertLibraries(entities: List<LibraryEntity>)
}
