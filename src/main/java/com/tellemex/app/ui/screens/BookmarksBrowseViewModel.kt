/*
 * Loads the active library's bookmarks through SessionRepository into one state flow, and runs
 * rename and delete, reporting each outcome in actionMessage. Loading, error and first-load flags
 * live in the same state, so the screen needs only this one flow.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.BookmarkEntry
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class BookmarksBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(BookmarksBrowseUiState())
    val uiState: StateFlow<BookmarksBrowseUiState> = mutableUiState.asStateFlow()

    /** Each start reloads, so bookmarks added in the player show. */
    fun onScreenStarted() {
        // A call made while a load is running is dropped. This also drops the reload that follows
        // a rename or delete if a load is still under way.
        if (uiState.value.isLoading) return
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = sessionRepository.fetchBookmarksForActiveLibrary()) {
                is AppResult.Success -> mutableUiState.update {
                    // hasLoadedOnce is set on both outcomes, so the screen leaves its initial
                    // loader either way.
                    it.copy(isLoading = false, bookmarks = result.value, hasLoadedOnce = true)
                }
                is AppResult.Error -> mutableUiState.update {
                    // A failure keeps the bookmarks already shown and only sets the error.
                    it.copy(isLoading = false, errorMessage = result.message, hasLoadedOnce = true)
                }
            }
        }
    }

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    fun renameBookmark(entry: BookmarkEntry, title: String) =
        change("Bookmark renamed") { sessionRepository.renameBookmark(entry.bookmark, title) }

    fun deleteBookmark(entry: BookmarkEntry) = change("Bookmark deleted") { sessionRepository.deleteBookmark(entry.bookmark) }

    /**
     * On success, doneMessage is reported and the list is reloaded. On error, the repository's
     * message is reported and the list stays as it was.
     */
    private fun change(doneMessage: String, action: suspend () -> AppResult<Unit>) {
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Success -> {
                    mutableUiState.update { it.copy(actionMessage = doneMessage) }
                    onScreenStarted()
                }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }
}
