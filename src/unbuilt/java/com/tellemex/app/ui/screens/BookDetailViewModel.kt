package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookDetail
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.downloads.manager.DownloadItem

/**
 * A silent refresh over local data leaves the state untouched. Otherwise a full load shows
 * isLoading and a refresh over local data shows isRefreshing.
 */
fun BookDetailUiState.beginRefresh(
    hasLocalDetail: Boolean,
    silent: Boolean,
): BookDetailUiState =
    if (silent && hasLocalDetail) {
        this
    } else {
        copy(
            isLoading = !hasLocalDetail,
            isRefreshing = hasLocalDetail,
            errorMessage = null,
        )
    }

fun BookDetailUiState.applyPersistedDetail(detail: BookDetail?): BookDetailUiState =
    if (detail == null) {
        if (this.detail != null) {
            // Keep showing the already loaded detail
            copy(
                isLoading = false,
                isRefreshing = false,
            )
        } else {
            // With nothing persisted and nothing shown, isLoading stays as it was, so the spinner
            // remains until a fetch ends it.
            copy(
                isLoading = isLoading,
                detail = null,
            )
        }
    } else {
        // Persisted progress replaces the current values, including with null.
        copy(
            detail = detail,
            isLoading = false,
            isRefreshing = false,
            errorMessage = null,
            progressPercent = detail.book.progressPercent,
            currentTimeSeconds = detail.book.currentTimeSeconds,
        )
    }

/**
 * Unlike applyPersistedDetail, null progress in the fallback keeps the values already in state.
 */
fun BookDetailUiState.applyOfflineFallbackDetail(detail: BookDetail): BookDetailUiState =
    copy(
        detail = detail,
        isLoading = false,
        isRefreshing = false,
        errorMessage = null,
        progressPercent = detail.book.progressPercent ?: progressPercent,
        currentTimeSeconds = detail.book.currentTimeSeconds ?: currentTimeSeconds,
    )

fun resolveOfflineBookDetail(
    download: DownloadItem,
    currentDetail: BookDetail?,
): BookDetail {
    val cachedBook = currentDetail?.book
    // Download fields win, and cached detail fills the gaps. A blank download title or author
    // falls back to the cached one, or to an empty string if there is no cache.
    val offlineBook =
        BookSummary(
            id = download.bookId,
            libraryId = download.libraryId,
            title = download.title.ifBlank { cachedBook?.title.orEmpty() },
            authorName = download.authorName.ifBlank { cachedBook?.authorName.orEmpty() },
            narratorName = cachedBook?.narratorName,
            narratorNames = cachedBook?.narratorNames.orEmpty(),
            durationSeconds = download.durationSeconds ?: cachedBook?.durationSeconds,
            coverUrl = download.coverUrl ?: cachedBook?.coverUrl,
            seriesName = cachedBook?.seriesName,
            seriesNames = cachedBook?.seriesNames.orEmpty(),
            seriesIds = cachedBook?.seriesIds.orEmpty(),
            seriesSequence = cachedBook?.seriesSequence,
            genres = cachedBook?.genres.orEmpty(),
            publishedYear = cachedBook?.publishedYear,
            addedAtMs = cachedBook?.addedAtMs,
            authorIds = cachedBook?.authorIds.orEmpty(),
            progressPercent = cachedBook?.progressPercent,
            currentTimeSeconds = cachedBook?.currentTimeSeconds,
            isFinished = cachedBook?.isFinished == true,
        )
    return BookDetail(
        book = offlineBook,
        description = currentDetail?.description,
        publishedYear = currentDetail?.publishedYear ?: cachedBook?.publishedYear,
        sizeBytes = currentDetail?.sizeBytes,
        chapters = currentDetail?.chapters.orEmpty(),
        bookmarks = currentDetail?.bookmarks.orEmpty(),
    )
}
