package com.tellemex.app.data.repo

import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.core.util.AppResult
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import com.tellemex.app.core.database.AppDatabase
import com.tellemex.app.core.database.DetailCacheDao
import com.tellemex.app.core.database.LibraryDao
import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This returns the local mutation only while the fetched progress still differs from it. Once the
 * server agrees, it returns null.
 */
internal fun selectLocalProgressOverride(
    mutation: BookProgressMutation?,
    fetchedProgressPercent: Double?,
    fetchedCurrentTimeSeconds: Double?,
    fetchedDurationSeconds: Double?,
    fetchedIsFinished: Boolean,
    progressEpsilon: Double,
    timeEpsilonSeconds: Double
): BookProgressMutation? {
    if (mutation == null) {
        return null
    }
    return if (
        progressMatchesMutationInternal(
            mutation = mutation,
            fetchedProgressPercent = fetchedProgressPercent,
            fetchedCurrentTimeSeconds = fetchedCurrentTimeSeconds,
            fetchedDurationSeconds = fetchedDurationSeconds,
            fetchedIsFinished = fetchedIsFinished,
            progressEpsilon = progressEpsilon,
            timeEpsilonSeconds = timeEpsilonSeconds
        )
    ) {
        null
    } else {
        mutation
    }
}

/**
 * Every field must match: the finished flag exactly, percent within progressEpsilon, and both
 * times within timeEpsilonSeconds.
 */
private fun progressMatchesMutationInternal(
    mutation: BookProgressMutation,
    fetchedProgressPercent: Double?,
    fetchedCurrentTimeSeconds: Double?,
    fetchedDurationSeconds: Double?,
    fetchedIsFinished: Boolean,
    progressEpsilon: Double,
    timeEpsilonSeconds: Double
): Boolean = mutation.isFinished == fetchedIsFinished &&
    approxEqualsInternal(
        left = mutation.progressPercent,
        right = fetchedProgressPercent,
        epsilon = progressEpsilon
    ) &&
    approxEqualsInternal(
        left = mutation.currentTimeSeconds,
        right = fetchedCurrentTimeSeconds,
        epsilon = timeEpsilonSeconds
    ) &&
    approxEqualsInternal(
        left = mutation.durationSeconds,
        right = fetchedDurationSeconds,
        epsilon = timeEpsilonSeconds
    )

private fun approxEqualsInternal(
    left: Double?,
    right: Double?,
    epsilon: Double
): Boolean {
    // Two nulls count as equal, but a null against a number does not.
    if (left == null && right == null) {
        return true
    }
    if (left == null || right == null) {
        return false
    }
    return abs(left - right) <= epsilon
}

internal suspend fun retryResolvedServerRefresh(
    maxAttempts: Int,
    retryDelayMs: Long,
    block: suspend () -> AppResult<Unit>
): AppResult<Unit> {
    require(maxAttempts > 0) { "maxAttempts must be greater than zero." }
    // This starting value is replaced by the first result, since maxAttempts is at least 1.
    var lastResult: AppResult<Unit> = AppResult.Error("Unable to refresh libraries.")
    repeat(maxAttempts) { attemptIndex ->
        lastResult = block()
        if (lastResult is AppResult.Success) {
            return lastResult
        }
        // There is no delay after the last attempt. For example, 3 attempts have at most 2 delays,
        // and the last failure is returned.
        if (attemptIndex < maxAttempts - 1) {
            delay(retryDelayMs)
        }
    }
    return lastResult
}

internal fun didResolvedActiveConnectionRequireRefresh(
    previous: ActiveServerConnectionStatus?,
    current: ActiveServerConnectionStatus
): Boolean {
    // A first status, or one from a different server, never counts as needing a refresh here.
    if (previous == null || previous.serverId != current.serverId) {
        return false
    }
    return previous.effectiveBaseUrl != current.effectiveBaseUrl ||
        previous.route != current.route ||
        previous.connectionMode != current.connectionMode ||
        previous.switchingEnabled != current.switchingEnabled ||
        previous.lanFallbackToRemote != current.lanFallbackToRemote
}

internal fun resolveResolvedActiveConnectionStatusToRefresh(
    previousApplied: ActiveServerConnectionStatus?,
    latestObserved: ActiveServerConnectionStatus?
): ActiveServerConnectionStatus? {
    if (latestObserved == null) {
        return null
    }
    return if (
        didResolvedActiveConnectionRequireRefresh(
            previous = previousApplied,
            current = latestObserved
        )
    ) {
        latestObserved
    } else {
        null
    }
}

/**
 * A null or blank cached server id never matches, even if the active id is also blank.
 */
internal fun matchesCachedHomeFeedSelection(
    activeServerId: String,
    activeLibraryId: String,
    cachedServerId: String?,
    cachedLibraryId: String
): Boolean = !cachedServerId.isNullOrBlank() &&
    cachedServerId == activeServerId &&
    cachedLibraryId == activeLibraryId

@Singleton
class SessionRepositoryImpl @Inject constructor(
    private val appDatabase: AppDatabase,
    private val serverDao: ServerDao,
    internal val libraryDao: LibraryDao,
    internal val detailCacheDao: DetailCacheDao,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    internal val audiobookshelfApi: AudiobookshelfApi,
    private val realtimeClient: AudiobookshelfRealtimeClient,
    private val endpointResolver: ActiveServerEndpointResolver,
    private val diagnosticLogManager: DiagnosticLogManager,
) : SessionRepository {
    // Downloads
    override suspend fun fetchBookDownloadTracks(bookId: String): AppResult<List<PlaybackTrack>> {
        val serverId = sessionPreferences.state.first().activeServerId
            ?: return AppResult.Error("Sign in to a server to download books.")
        val baseUrl = serverDao.getServer(serverId)?.baseUrl
        val token = secureTokenStorage.getToken(serverId)
        if (baseUrl == null || token == null) return AppResult.Error("Sign in to a server to download books.")
        return audiobookshelfApi.getItemDetail(baseUrl, token, bookId).fold(
            onSuccess = { detail ->
                AppResult.Success(buildPlaybackTracks(detail) { audiobookshelfApi.playbackUrl(baseUrl, it, token) })
            },
            onFailure = { AppResult.Error(it.message ?: "Unable to load the book's files.") },
        )
    }
}
