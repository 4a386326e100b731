/*
 * Binds the shared entity-books view model to one playlist. The playlist id and initial name come
 * from navigation arguments in SavedStateHandle. The three overrides point book loading, name
 * lookup and removal at the session repository for that id.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.playback.controller.PlaybackController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** One playlist ("playlistId", "playlistName" arguments). */
@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : EntityBooksViewModel(sessionRepository, sessionPreferences, playbackController, bookProgressActionCoordinator, savedStateHandle["playlistName"]) {
    private val playlistId: String = savedStateHandle.get<String>("playlistId").orEmpty()

    /**
     * Property initializers and init blocks run in textual order, so playlistId is already set
     * when refresh runs.
     */
    init {
        refresh()
    }

    override suspend fun fetchBooks() = sessionRepository.fetchPlaylistBooks(playlistId)

    /**
     * Any non-success result from the playlist lookup gives null.
     */
    override suspend fun fetchName() = (sessionRepository.fetchPlaylistsForActiveLibrary() as? AppResult.Success)?.value?.nameOf(playlistId)

    override suspend fun removeFromEntity(bookId: String) = sessionRepository.removeBookFromPlaylist(playlistId, bookId)
}
