/*
 * Fetches the home feed's media progress from the active connection's server, sending its base URL
 * and token, and returns the outcome as a Result.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.AudiobookshelfMediaProgressDto

internal suspend fun fetchHomeFeedMediaProgress(
    api: AudiobookshelfApi,
    connection: SessionRepositoryImpl.ActiveConnection
): Result<List<AudiobookshelfMediaProgressDto>> = api.getMediaProgress(connection.server.baseUrl, connection.token)
