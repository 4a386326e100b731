package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.AudiobookshelfPlaylistDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Uses the server's item count when present; otherwise one extra request counts book ids. If that
 * fails too, subtitle is null rather than "0 books".
 */
internal suspend fun playlistSummary(
    dto: AudiobookshelfPlaylistDto,
    api: AudiobookshelfApi,
    connection: SessionRepositoryImpl.ActiveConnection
): NamedEntitySummary = NamedEntitySummary(
    id = dto.id,
    name = dto.name,
    // Without an item count from the server, count the playlist's book ids instead.
    subtitle = (dto.itemCount ?: api.getPlaylistBookIds(
        baseUrl = connection.server.baseUrl,
        token = connection.token,
        playlistId = dto.id
    ).getOrNull()?.size)?.let { "$it books" }
)

/**
 * Builds every summary concurrently in the caller's scope, so fallback requests run in parallel;
 * output keeps the input order.
 */
internal suspend fun CoroutineScope.fetchPlaylistSummaries(
    playlists: List<AudiobookshelfPlaylistDto>,
    api: AudiobookshelfApi,
    connection: SessionRepositoryImpl.ActiveConnection
): List<NamedEntitySummary> = playlists
    .map { playlist -> async { playlistSummary(playlist, api, connection) } }
    .awaitAll()
