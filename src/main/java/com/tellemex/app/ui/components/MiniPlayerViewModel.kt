/*
 * Exposes the playback controller's shared UI state and forwards the mini player's rewind and
 * play-pause taps to it. It holds no state of its own.
 */
package com.tellemex.app.ui.components

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.controller.PlaybackUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/** The mini player above the tabs: the loaded book, rewind and play or pause. */
@HiltViewModel
class MiniPlayerViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val playbackController: PlaybackController,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    val uiState: StateFlow<PlaybackUiState> = playbackController.uiState

    /**
     * This calls skipBackward, while the notification's rewind goes through skipFromNotification.
     */
    fun onRewindClick() = playbackController.skipBackward()

    fun onPlayPauseClick() = playbackController.togglePlayPause()
}
