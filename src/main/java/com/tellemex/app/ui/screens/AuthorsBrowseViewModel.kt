/*
 * Holds the authors list state. Every load goes through loadEntities, passing the repository's
 * authors fetch with the chosen refresh flag.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AuthorsBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(EntityBrowseUiState())
    val uiState: StateFlow<EntityBrowseUiState> = mutableUiState.asStateFlow()

    init {
        // Creation triggers one load without forcing a refresh.
        load(forceRefresh = false)
    }

    fun refresh() = load(forceRefresh = true)

    /**
     * Each screen start loads again without forcing a refresh. Only refresh() forces one.
     */
    fun onScreenStarted() = load(forceRefresh = false)

    private fun load(forceRefresh: Boolean) =
        loadEntities(mutableUiState) { sessionRepository.fetchAuthorsForActiveLibrary(forceRefresh) }
}
