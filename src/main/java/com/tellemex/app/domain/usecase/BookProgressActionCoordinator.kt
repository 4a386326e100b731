/*
 * Applies a book's progress action in two steps: first the server change through the session
 * repository, then a matching stop of the player through the playback controller. A repository
 * error is returned at once and the player is left untouched. On success, a fixed message is
 * wrapped for the screen to show.
 */
package com.tellemex.app.domain.usecase

import com.tellemex.app.core.model.PlaybackProgress
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import javax.inject.Inject

/**
 * Marks a book finished or unfinished, or resets its progress, on the server, and stops the player
 * where it holds that book so it doesn't write the old position back.
 */
class BookProgressActionCoordinator @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val playbackController: PlaybackController,
) {
    suspend operator fun invoke(bookId: String, action: BookProgressAction): AppResult<BookProgressActionResult> {
        val message = when (action) {
            // Finished is sent with no explicit progress, and the player goes back to the book's
            // start only after the server accepted the change.
            BookProgressAction.MarkFinished -> when (val result = sessionRepository.markBookFinished(bookId, true, null)) {
                is AppResult.Error -> return result
                is AppResult.Success -> {
                    playbackController.stopAndResetBookToStart(bookId)
                    "Marked as finished."
                }
            }
            BookProgressAction.MarkUnfinished -> when (val result = sessionRepository.markBookFinished(bookId, false, null)) {
                is AppResult.Error -> return result
                is AppResult.Success -> {
                    val progress = result.value
                    // The player is restored from the progress the server returned. A null current
                    // time counts as 0.0 seconds, and the duration is passed through as given.
                    playbackController.stopAndRestoreBookProgress(bookId, progress.currentTimeSeconds ?: 0.0, progress.durationSeconds, false)
                    "Marked as unfinished."
                }
            }
            // Reset sends a progress of zero for both position fields rather than leaving it to
            // the server.
            BookProgressAction.ResetProgress -> when (val result = sessionRepository.markBookFinished(bookId, false, PlaybackProgress(0.0, 0.0, null))) {
                is AppResult.Error -> return result
                is AppResult.Success -> {
                    // The player is restored to 0.0 with no duration; it does not read the
                    // server's reply as the unfinished branch does.
                    playbackController.stopAndRestoreBookProgress(bookId, 0.0, null, false)
                    "Progress reset."
                }
            }
        }
        return AppResult.Success(BookProgressActionResult(message))
    }
}
