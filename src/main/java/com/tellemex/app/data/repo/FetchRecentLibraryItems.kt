/*
 * Asks the active connection's server for a library's most recently added items: the first page
 * only, sorted by addedAt in descending order, with the caller's limit as the page size.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.AudiobookshelfLibraryItemDto

/**
 * The limit is raised to at least 1, so a limit of 0 or -5 still requests one item.
 */
internal suspend fun fetchRecentLibraryItems(
    api: AudiobookshelfApi,
    connection: SessionRepositoryImpl.ActiveConnection,
    library: LibraryEntity,
    recentlyAddedLimit: Int
): Result<List<AudiobookshelfLibraryItemDto>> = api.getLibraryItems(
    baseUrl = connection.server.baseUrl,
    token = connection.token,
    libraryId = library.id,
    limit = recentlyAddedLimit.coerceAtLeast(1),
    page = 0,
    sortBy = "addedAt",
    desc = true
)
