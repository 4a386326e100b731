/*
 * Fetches in-progress library items from the server for the connection's base URL and token,
 * returning the API's Result unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.AudiobookshelfLibraryItemDto

internal suspend fun SessionRepositoryImpl.fetchInProgressDeferred(
    connection: SessionRepositoryImpl.ActiveConnection,
): Result<List<AudiobookshelfLibraryItemDto>> {

    return audiobookshelfApi.getItemsInProgress(connection.server.baseUrl, connection.token)

}
