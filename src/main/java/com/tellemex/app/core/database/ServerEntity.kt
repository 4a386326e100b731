package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A saved Audiobookshelf server; deleting it cascades to its [LibraryEntity] rows. */
@Entity(tableName = "servers")
data class ServerEntity(
    @PrimaryKey val id: String,
    val name: String,
    val baseUrl: String,
    val createdAt: Long,
)
