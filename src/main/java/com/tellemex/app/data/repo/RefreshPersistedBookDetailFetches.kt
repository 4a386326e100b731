/*
 * These functions fetch bookmarks, item detail and media progress from the Audiobookshelf API.
 * Each call uses the active connection's server base URL and token. The bookmark and detail calls
 * hand back the API's Result unchanged, so callers can tell failures apart.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.data.api.AudiobookshelfBookDetailDto
import com.tellemex.app.data.api.AudiobookshelfBookmarkDto
import com.tellemex.app.data.api.AudiobookshelfMediaProgressDto

internal suspend fun SessionRepositoryImpl.fetchPersistedBookmarks(
    connection: SessionRepositoryImpl.ActiveConnection,
): Result<List<AudiobookshelfBookmarkDto>> =
    audiobookshelfApi.getBookmarks(
        baseUrl = connection.server.baseUrl,
        token = connection.token,
    )

internal suspend fun SessionRepositoryImpl.fetchPersistedBookDetail(
    connection: SessionRepositoryImpl.ActiveConnection,
    bookId: String,
): Result<AudiobookshelfBookDetailDto> =
    audiobookshelfApi.getItemDetail(
        baseUrl = connection.server.baseUrl,
        token = connection.token,
        itemId = bookId,
    )

/**
 * getOrNull turns any failed request into null. Callers therefore cannot tell a failed fetch from
 * absent progress.
 */
internal suspend fun SessionRepositoryImpl.fetchPersistedMediaProgress(
    connection: SessionRepositoryImpl.ActiveConnection,
    bookId: String,
): AudiobookshelfMediaProgressDto? =
    audiobookshelfApi.getMediaProgressForItem(
        baseUrl = connection.server.baseUrl,
        token = connection.token,
        itemId = bookId,
    ).getOrNull()
