/*
 * Converts stored server and library rows into domain models field by field, copying id and name,
 * plus the base URL for servers.
 */
package com.tellemex.app.data.mapper

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.model.Library
import com.tellemex.app.core.model.Server

fun ServerEntity.toModel(): Server = Server(id = id, name = name, baseUrl = baseUrl)

fun LibraryEntity.toModel(): Library = Library(id = id, name = name)
