/*
 * Loads the active library's narrators from the session repository into an observable browse
 * state. Loads run on creation, on screen start and on user refresh, and only the explicit refresh
 * passes forceRefresh as true. A single loading flag stops loads from overlapping, and an error
 * result clears that flag and stores the message.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
class NarratorsBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EntityBrowseUiState())
    val uiState: StateFlow<EntityBrowseUiState> = _uiState.asStateFlow()

    init {
        refresh(forceRefresh = false)
    }

    fun refresh() {
        refresh(forceRefresh = true)
    }

    fun onScreenStarted() {
        refresh(forceRefresh = false)
    }

    private fun refresh(forceRefresh: Boolean) {
        // Drops the call while a load is running, so a forced refresh issued during the initial
        // load is ignored.
        if (uiState.value.isLoading) return
        // Clearing the error before the launch means a stale message never shows alongside the
        // loading state.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = sessionRepository.fetchNarratorsForActiveLibrary(forceRefresh)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(false, result.value) }
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }
}
