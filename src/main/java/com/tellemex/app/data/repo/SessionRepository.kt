package com.tellemex.app.data.repo

import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.core.util.AppResult

/**
 * The Audiobookshelf session, servers, libraries and items, as view models and players use them;
 * bound to SessionRepositoryImpl by RepositoryModule.
 */
interface SessionRepository {
    // Downloads
    /** The book's audio tracks, with URLs to fetch them from the active server. */
    suspend fun fetchBookDownloadTracks(bookId: String): AppResult<List<PlaybackTrack>>
}
