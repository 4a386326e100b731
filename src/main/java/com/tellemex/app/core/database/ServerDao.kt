package com.tellemex.app.core.database

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/** Saved servers. Deleting one cascades to its libraries; its cached details stay (see [DetailCacheDao]). */
@Dao
interface ServerDao {
    @Query("SELECT * FROM servers ORDER BY createdAt ASC")
    fun observeServers(): Flow<List<ServerEntity>>

    @Query("SELECT * FROM servers WHERE id = :serverId LIMIT 1")
    suspend fun getServer(serverId: String): ServerEntity?

    /** An update in place, so the server's libraries survive (a REPLACE would cascade-delete them). */
    @Upsert
    suspend fun upsertServer(entity: ServerEntity)

    @Query("DELETE FROM servers WHERE id = :serverId")
    suspend fun deleteServer(serverId: String)
}
