/*
 * Asks the server API for a library's authors, using the connection's base URL and token, and
 * returns the API's Result unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.data.api.AudiobookshelfNamedEntityDto

internal suspend fun SessionRepositoryImpl.fetchAuthorsDeferred(
    connection: SessionRepositoryImpl.ActiveConnection,
    library: LibraryEntity,
): Result<List<AudiobookshelfNamedEntityDto>> {

    // Only page 0 with a limit of 300 is requested, and no later pages are fetched here.
    return audiobookshelfApi.getAuthors(
        baseUrl = connection.server.baseUrl,
        token = connection.token,
        libraryId = library.id,
        limit = 300,
        page = 0,
    )

}
