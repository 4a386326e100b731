/*
 * Marks a book finished or unfinished on behalf of a PlayerViewModel, through
 * sessionRepository.markBookFinished or, when undoing a recent finish, by re-syncing the progress
 * saved in sessionPreferences. Before the call it builds a PlaybackProgress, taken from the live
 * player state when this book is loaded and otherwise from the preview item or the BookSummary.
 * After a success it updates pendingFinishedUndoSnapshot, the persisted restore snapshot, the
 * playback controller or the preview item and the action message, then reloads metadata. Finishing
 * stores an undo snapshot and a later unfinish of the same book consumes it, while a failed call
 * only surfaces the error text.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.datastore.PendingFinishedRestoreSnapshot
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.model.PlaybackProgress
import com.tellemex.app.core.util.AppResult

/**
 * bookId is what every comparison against the loaded book and the stored snapshot uses; activeBook
 * only supplies fallback duration, position and percent, and the base that the preview copy is
 * built from.
 */
internal suspend fun PlayerViewModel.setBookFinishedStateBody(
    finished: Boolean,
    activeBook: BookSummary,
    bookId: String
) {
                // Captured only when finishing; it reaches pendingFinishedUndoSnapshot and
                // sessionPreferences only after markBookFinished succeeds.
                val undoSnapshot =
                        if (finished) {
                                captureFinishedUndoSnapshot(activeBook)
                        } else {
                                null
                        }
                val finishedProgress =
                        if (finished) {
                                // Prefers the player's live duration when this book is loaded and
                                // the player reports a positive value, e.g. 5,400,000 ms becomes
                                // 5400.0 s; otherwise it falls back to the summary's duration,
                                // which may be null.
                                val durationSeconds =
                                        if (
                                                uiState.value.book?.id == bookId &&
                                                        uiState.value.durationMs > 0L
                                        ) {
                                                uiState.value.durationMs / 1000.0
                                        } else {
                                                activeBook.durationSeconds
                                        }
                                // For the loaded book the live position is used, with a negative
                                // value counted as 0; for any other book the preview item's
                                // position, then the summary's, and 0.0 when both are null.
                                val currentTimeSeconds =
                                        if (uiState.value.book?.id == bookId) {
                                                uiState.value.positionMs.coerceAtLeast(0L) /
                                                        1000.0
                                        } else {
                                                previewItem.value?.currentTimeSeconds
                                                        ?: activeBook.currentTimeSeconds
                                        } ?: 0.0
                                // The ratio is clamped to 0..1, e.g. 2700 s of 5400 s gives 0.5
                                // and 5500 s of 5400 s gives 1.0; without a usable duration the
                                // stored percent from the preview or summary is reused instead.
                                val progressPercent =
                                        if (
                                                durationSeconds != null &&
                                                        (durationSeconds) > 0.0
                                        ) {
                                                (currentTimeSeconds / durationSeconds)
                                                        .coerceIn(0.0, 1.0)
                                        } else {
                                                previewItem.value?.progressPercent
                                                        ?: activeBook.progressPercent
                                                        ?: 0.0
                                        }
                                // Sent to markBookFinished as finishedProgress, so it records
                                // where playback stood at the moment of finishing rather than the
                                // end of the book.
                                PlaybackProgress(
                                        progressPercent = progressPercent,
                                        currentTimeSeconds = currentTimeSeconds,
                                        durationSeconds = durationSeconds
                                )
                        } else {
                                null
                        }
                // Only an unfinish looks up the persisted snapshot, and only one saved for this
                // same bookId counts; a snapshot for another book is ignored, and that unfinish
                // takes the plain markBookFinished path.
                val undoRestoreSnapshot =
                        if (!finished) {
                                sessionPreferences.getPendingFinishedRestoreSnapshot()
                                        ?.takeIf { it.bookId == bookId }
                        } else {
                                null
                        }

                // Finishing, or unfinishing with no matching snapshot, goes through
                // markBookFinished; unfinishing with a matching snapshot takes the restore branch
                // below.
                if (finished || undoRestoreSnapshot == null) {
                        when (
                                val result =
                                        sessionRepository.markBookFinished(
                                                bookId = bookId,
                                                finished = finished,
                                                finishedProgress = finishedProgress
                                        )
                        ) {
                                is AppResult.Success -> {
                                        // Progress returned by the repository; only the unfinish
                                        // path reads it, to place the player or the preview.
                                        val progress = result.value
                                        if (finished) {
                                                // Set even when undoSnapshot is null, which clears
                                                // any earlier in-memory snapshot.
                                                pendingFinishedUndoSnapshot = undoSnapshot
                                                undoSnapshot?.let {
                                                        // Persists the snapshot so a later unfinish of this
                                                        // book finds it through
                                                        // getPendingFinishedRestoreSnapshot; the percent is
                                                        // recomputed from the snapshot's own time and
                                                        // duration, e.g. 1800 s of 3600 s gives 0.5, and
                                                        // stays null when the duration is null or not
                                                        // positive.
                                                        sessionPreferences
                                                                .setPendingFinishedRestoreSnapshot(
                                                                        PendingFinishedRestoreSnapshot(
                                                                                bookId = it.bookId,
                                                                                currentTimeSeconds =
                                                                                        it.currentTimeSeconds,
                                                                                durationSeconds =
                                                                                        it.durationSeconds,
                                                                                wasFinished =
                                                                                        it.wasFinished,
                                                                                progressPercent =
                                                                                        it.durationSeconds
                                                                                                ?.takeIf {
                                                                                                        duration
                                                                                                        ->
                                                                                                        duration >
                                                                                                                0.0
                                                                                                }
                                                                                                ?.let {
                                                                                                        duration
                                                                                                        ->
                                                                                                        (it.currentTimeSeconds /
                                                                                                                        duration)
                                                                                                                .coerceIn(
                                                                                                                        0.0,
                                                                                                                        1.0
                                                                                                                )
                                                                                                }
                                                                        )
                                                                )
                                                }
                                                // Only the book loaded in the player is stopped and
                                                // reset to its start; any other book is shown
                                                // through the preview item below.
                                                if (uiState.value.book?.id == bookId) {
                                                        playbackController.stopAndResetBookToStart(
                                                                bookId = bookId
                                                        )
                                                }
                                                // Emits a Unit event on each successful finish,
                                                // after the snapshot has been handed to
                                                // sessionPreferences and the loaded book has been
                                                // reset.
                                                mutableMarkFinishedUndoEvents.tryEmit(Unit)
                                                if (uiState.value.book?.id != bookId) {
                                                        // The preview sits at the end of the book: the
                                                        // summary's duration clamped to at least 0, or 0.0
                                                        // when it has none, e.g. 3600.0 gives position
                                                        // 3600.0 with percent 1.0.
                                                        val finishedPositionSeconds =
                                                                activeBook.durationSeconds
                                                                        ?.coerceAtLeast(0.0)
                                                                        ?: 0.0
                                                        // Replaces the preview with a finished copy of the
                                                        // summary; the same 1.0 and position are passed both
                                                        // inside the copy and as the item's own arguments.
                                                        mutablePreviewItem.value =
                                                                ContinueListeningItem(
                                                                        activeBook.copy(
                                                                                progressPercent = 1.0,
                                                                                currentTimeSeconds =
                                                                                        finishedPositionSeconds,
                                                                                isFinished = true
                                                                        ),
                                                                        1.0,
                                                                        finishedPositionSeconds
                                                                )
                                                }
                                                // A successful finish clears any earlier message
                                                // instead of showing new text.
                                                mutableActionMessage.value = null
                                        } else {
                                                // This unfinish had no matching snapshot, so both
                                                // the in-memory and persisted undo data are cleared,
                                                // including a snapshot saved for a different book.
                                                pendingFinishedUndoSnapshot = null
                                                sessionPreferences.setPendingFinishedRestoreSnapshot(null)
                                                if (uiState.value.book?.id == bookId) {
                                                        // The loaded book is stopped and placed at the
                                                        // position the repository returned, 0.0 when that is
                                                        // null, and marked not finished.
                                                        playbackController.stopAndRestoreBookProgress(
                                                                bookId = bookId,
                                                                currentTimeSeconds =
                                                                        progress.currentTimeSeconds
                                                                                ?: 0.0,
                                                                durationSeconds = progress.durationSeconds,
                                                                finished = false
                                                        )
                                                } else {
                                                        // For a book not in the player, the preview mirrors
                                                        // the repository's progress with isFinished false.
                                                        mutablePreviewItem.value =
                                                                ContinueListeningItem(
                                                                        activeBook.copy(
                                                                                progressPercent =
                                                                                        progress.progressPercent,
                                                                                currentTimeSeconds =
                                                                                        progress.currentTimeSeconds,
                                                                                isFinished = false
                                                                        ),
                                                                        progress.progressPercent,
                                                                        progress.currentTimeSeconds
                                                                )
                                                }
                                                // Same text as the snapshot branch below, so both
                                                // unfinish paths read alike.
                                                mutableActionMessage.value = "Marked as unfinished."
                                        }
                                        // Runs after either outcome of this branch succeeds, so
                                        // the book's metadata is refreshed following the change.
                                        loadBookMetadata(bookId, true)
                                }
                                is AppResult.Error -> {
                                        // On failure none of the steps above run: snapshots,
                                        // player and preview stay as they were and only the error
                                        // text is shown.
                                        mutableActionMessage.value = result.message
                                }
                        }
                } else {
                        // Undo of a recent "mark finished": restore the progress saved at that time.
                        when (
                                val result =
                                        sessionRepository.syncPlaybackProgress(
                                                bookId = bookId,
                                                currentTimeSeconds =
                                                        undoRestoreSnapshot.currentTimeSeconds,
                                                durationSeconds =
                                                        undoRestoreSnapshot.durationSeconds,
                                                finished =
                                                        undoRestoreSnapshot.wasFinished
                                        )
                        ) {
                                is AppResult.Success -> {
                                        // The snapshot is consumed once used, so a second unfinish
                                        // of the same book falls back to markBookFinished.
                                        pendingFinishedUndoSnapshot = null
                                        sessionPreferences.setPendingFinishedRestoreSnapshot(null)
                                        if (uiState.value.book?.id == bookId) {
                                                // Restores the exact time, duration and finished
                                                // flag saved at finish time; wasFinished may be
                                                // true, so the book can come back still finished.
                                                playbackController.stopAndRestoreBookProgress(
                                                        bookId = bookId,
                                                        currentTimeSeconds =
                                                                undoRestoreSnapshot.currentTimeSeconds,
                                                        durationSeconds =
                                                                undoRestoreSnapshot.durationSeconds,
                                                        finished = undoRestoreSnapshot.wasFinished
                                                )
                                        } else {
                                                // The preview uses the snapshot's stored percent,
                                                // which is null when the saved duration was missing
                                                // or not positive.
                                                mutablePreviewItem.value =
                                                        ContinueListeningItem(
                                                                activeBook.copy(
                                                                        progressPercent =
                                                                                undoRestoreSnapshot.progressPercent,
                                                                        currentTimeSeconds =
                                                                                undoRestoreSnapshot.currentTimeSeconds,
                                                                        isFinished =
                                                                                undoRestoreSnapshot.wasFinished
                                                                ),
                                                                undoRestoreSnapshot.progressPercent,
                                                                undoRestoreSnapshot.currentTimeSeconds
                                                        )
                                        }
                                        // The text is the same even when the restored state has
                                        // wasFinished true.
                                        mutableActionMessage.value = "Marked as unfinished."
                                        // Refreshes metadata after the restore, as the
                                        // markBookFinished branch does.
                                        loadBookMetadata(bookId, true)
                                }
                                is AppResult.Error -> {
                                        // On failure the persisted snapshot is kept, so a retried
                                        // unfinish can still use it.
                                        mutableActionMessage.value = result.message
                                }
                        }
                }
}
