/*
 * Starts playback of a book, either from a completed download or from a playback source fetched
 * through sessionRepository. When a downloaded copy is used, the book summary comes from a detail
 * fetch without playback URLs, or from the download's own metadata if that fetch fails. Both paths
 * then load saved progress, resolve the start position through resolvePlaybackStart, store
 * cachedContinueListeningItem and hand off to prepareAndPlay. After each suspending call the
 * request token is checked again, so a request that isPlayRequest reports stale returns before it
 * changes shared state.
 */
package com.tellemex.app.playback.controller

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.downloads.manager.toLocalPlaybackSource
import kotlinx.coroutines.flow.update

internal suspend fun PlaybackController.playBookBody(
    effectiveForceStreaming: Boolean,
    bookId: String,
    requestToken: Long,
    startPositionMs: Long?,
) {
    // If effectiveForceStreaming is true, the download lookup is skipped, so even a downloaded
    // book goes down the streaming path below.
    val downloadedItem = if (effectiveForceStreaming) null else bookDownloadManager.getCompletedDownload(bookId)
    if (downloadedItem != null) {
        if (isStalePlayRequest(requestToken)) {
            return
        }
        val detailResult = sessionRepository.fetchBookDetail(
            bookId = bookId,
            includePlaybackUrls = false,
        )
        // Playback URLs are not requested because the audio comes from the local files.
        val summary = if (detailResult is AppResult.Success) {
            detailResult.value.book
        } else {
            // Details unavailable: build the summary from the metadata kept with the download.
            BookSummary(
                downloadedItem.bookId,
                "",
                downloadedItem.title,
                downloadedItem.authorName,
                null,
                coverUrl = downloadedItem.coverUrl,
                durationSeconds = downloadedItem.durationSeconds,
            )
        }
        // In the fallback case summary.id is downloadedItem.bookId, so last-played and progress
        // are keyed by the download's id.
        sessionRepository.setLastPlayedBookId(summary.id)
        val persistedProgress = sessionRepository.fetchPlaybackProgress(summary.id)
        if (isStalePlayRequest(requestToken)) {
            return
        }
        // resolvePlaybackStart weighs an explicit startPositionMs against saved progress and the
        // book duration, and its result supplies the resume position and the restart decision.
        val effectiveStart = resolvePlaybackStart(
            bookId = summary.id,
            persistedDurationSeconds = summary.durationSeconds,
            requestedOverrideMs = startPositionMs,
            persistedProgress = persistedProgress,
        )
        // On a restart the progress fields are zeroed, so neither the book handed to the player
        // nor the cached item shows old progress or a finished flag.
        val effectiveSummary = if (effectiveStart.shouldRestartFromBeginning) {
            summary.copy(
                currentTimeSeconds = 0.0,
                progressPercent = 0.0,
                isFinished = false,
            )
        } else {
            summary
        }
        // This is controller-wide state, and it is set before the last stale check, so a request
        // that turns stale here has already replaced it.
        cachedContinueListeningItem = ContinueListeningItem(
            book = effectiveSummary,
            progressPercent = effectiveStart.progressPercent,
            currentTimeSeconds = effectiveStart.currentTimeSeconds,
        )
        if (isStalePlayRequest(requestToken)) {
            return
        }
        // A null source ends the request with an error in the UI state, and nothing is played.
        val localSource = downloadedItem.toLocalPlaybackSource(effectiveSummary)
        if (localSource == null) {
            mutableUiState.update {
                it.copy(
                    isLoading = false,
                    isPlaying = false,
                    errorMessage = "Downloaded audio files are unavailable.",
                )
            }
            updatePlaybackSurface()
            return
        }
        prepareAndPlay(effectiveSummary.id, effectiveSummary, localSource, effectiveStart.resumeMs)
        return
    }

    // Streaming path: a single fetch returns both the book and its playback source.
    when (val sourceResult = sessionRepository.fetchPlaybackSource(bookId)) {
        is AppResult.Success -> {
            if (isStalePlayRequest(requestToken)) {
                return
            }
            val book = sourceResult.value.book
            sessionRepository.setLastPlayedBookId(book.id)
            val persistedProgress = sessionRepository.fetchPlaybackProgress(book.id)
            if (isStalePlayRequest(requestToken)) {
                return
            }
            val effectiveStart = resolvePlaybackStart(
                bookId = book.id,
                persistedDurationSeconds = book.durationSeconds,
                requestedOverrideMs = startPositionMs,
                persistedProgress = persistedProgress,
            )
            val effectiveBook = if (effectiveStart.shouldRestartFromBeginning) {
                book.copy(
                    currentTimeSeconds = 0.0,
                    progressPercent = 0.0,
                    isFinished = false,
                )
            } else {
                book
            }
            cachedContinueListeningItem = ContinueListeningItem(
                book = effectiveBook,
                progressPercent = effectiveStart.progressPercent,
                currentTimeSeconds = effectiveStart.currentTimeSeconds,
            )
            if (isStalePlayRequest(requestToken)) {
                return
            }
            // The source is copied with effectiveBook so that it carries the zeroed progress when
            // playback restarts from the beginning.
            prepareAndPlay(
                requestedBookId = effectiveBook.id,
                book = effectiveBook,
                source = sourceResult.value.copy(book = effectiveBook),
                resumePositionOverrideMs = effectiveStart.resumeMs,
            )
        }

        is AppResult.Error -> {
            if (isStalePlayRequest(requestToken)) {
                return
            }
            // Unlike the missing-local-files case, isPlaying is left as it was and only loading
            // and the error message change.
            mutableUiState.update { it.copy(isLoading = false, errorMessage = sourceResult.message) }
            updatePlaybackSurface()
        }
    }
}
