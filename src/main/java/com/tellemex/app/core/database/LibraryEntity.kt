package com.tellemex.app.core.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** A library of one server; its id is unique only within that server. */
@Entity(
    tableName = "libraries",
    primaryKeys = ["serverId", "id"],
    foreignKeys = [
        ForeignKey(
            entity = ServerEntity::class,
            parentColumns = ["id"],
            childColumns = ["serverId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("serverId"), Index("id")],
)
data class LibraryEntity(
    val id: String,
    val serverId: String,
    val name: String,
)
